// Stand-in for the analytics SDK's custom event: a name.
package com.b.a.a;

public class k {
    final String name;

    public k(String name) {
        this.name = name;
    }
}
