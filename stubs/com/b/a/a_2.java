// Stand-in for the crash reporting kit: registered at start, does nothing.
package com.b.a;

import a.a.a.a.Kit;

public class a_2 extends Kit {
}
