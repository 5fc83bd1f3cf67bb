// Stand-in for JCEF's StringRef: a String that a callee may set for its caller (the stand-in's browser follows no redirects).
package org.cef.misc;

public class StringRef {
}
