// Stand-in for JCEF's BoolRef: a boolean that a callee may set for its caller (the stand-in's browser reads none).
package org.cef.misc;

public class BoolRef {
}
