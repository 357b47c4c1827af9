// Stand-in for the analytics SDK's kit type: what c_2.a(..) registers.
package a.a.a.a;

public abstract class Kit {
}
