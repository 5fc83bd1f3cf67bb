// Stand-in for the platform's PresentationData: the text fragments and presentable text a tree node is shown with (the stand-in's trees show no icons).
package com.intellij.ide.projectView;

import com.intellij.ui.SimpleTextAttributes;

import javax.swing.Icon;
import java.util.ArrayList;
import java.util.List;

public class PresentationData {
    private final List<String> myFragments = new ArrayList<>();
    private String myPresentableText;

    public void setIcon(Icon icon) {
    }

    public void addText(String text, SimpleTextAttributes attributes) {
        myFragments.add(text);
    }

    /** The text of the fragments added by {@link #addText}, joined. */
    public String getFragmentsText() {
        return String.join("", myFragments);
    }

    public String getPresentableText() {
        return myPresentableText;
    }

    public void setPresentableText(String presentableText) {
        myPresentableText = presentableText;
    }
}
