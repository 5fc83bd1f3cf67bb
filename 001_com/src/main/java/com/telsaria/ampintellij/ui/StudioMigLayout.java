/*
 * A MigLayout subclass that, on construction, replaces MigLayout's global platform gaps and insets
 * with values scaled by JBUI. Every constructor calls initDefaults after the superclass
 * constructor. initDefaults applies the platform's values again only when the PlatformDefaults
 * modification count has moved since it last ran. Because these settings are static in
 * PlatformDefaults, they affect every MigLayout in the process, not just instances of this class.
 */
package com.telsaria.ampintellij.ui;

import com.telsaria.ampintellij.util.deprecated.AmplicodeDeprecatedMigLayout;
import com.intellij.util.ui.JBEmptyBorder;
import com.intellij.util.ui.JBUI;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.LC;
import net.miginfocom.layout.PlatformDefaults;
import net.miginfocom.layout.UnitValue;

import org.jetbrains.annotations.NotNull;

@Deprecated
public class StudioMigLayout extends AmplicodeDeprecatedMigLayout {

    public static JBEmptyBorder EMPTY_BORDER = new JBEmptyBorder(3);
    /**
     * Pixel sizes are scaled by the IDE's UI scale once, when the class loads. At a scale of 2.0,
     * PX7 holds 14, and a later scale change does not update these constants.
     */
    private static final UnitValue PX6  = new UnitValue(JBUI.scale(6), 0, null);
    private static final UnitValue PX7  = new UnitValue(JBUI.scale(7), 0, null);
    private static final UnitValue PX11 = new UnitValue(JBUI.scale(11), 0, null);
    private static final UnitValue PX12 = new UnitValue(JBUI.scale(12), 0, null);
    private static final UnitValue PX16 = new UnitValue(JBUI.scale(16), 0, null);
    private static final UnitValue PX18 = new UnitValue(JBUI.scale(18), 0, null);
    private static final UnitValue PX20 = new UnitValue(JBUI.scale(20), 0, null);
    private static final UnitValue PX24 = new UnitValue(JBUI.scale(24), 0, null);
    /**
     * Starts at -1 so that the first initDefaults call always applies the platform values.
     */
    private static int lastModCount = -1;

    public static void initDefaults(){
        if(PlatformDefaults.getModCount() != lastModCount) {
            setPlatform(PlatformDefaults.getPlatform());
            // The count is read after setPlatform. If the setters themselves bump the count, that
            // bump is then included, so the next call sees no change and does not apply the values
            // again.
            lastModCount = PlatformDefaults.getModCount();
        }
    }

    // scaled gaps and insets per platform id reported by PlatformDefaults
    private static void setPlatform(int platform) {
        // Only the three platform ids listed are handled. Any other id reported by
        // PlatformDefaults throws IllegalArgumentException, which reaches the caller through the
        // constructor.
        switch (platform) {
            case PlatformDefaults.WINDOWS_XP:
                PlatformDefaults.setRelatedGap(PX7, PX7);
                PlatformDefaults.setUnrelatedGap(PX11, PX11);
                PlatformDefaults.setParagraphGap(PX20, PX20);
                PlatformDefaults.setIndentGap(PX11, PX11);
                PlatformDefaults.setGridCellGap(PX7, PX7);
                PlatformDefaults.setDialogInsets(PX11, PX11, PX11, PX11);
                PlatformDefaults.setPanelInsets(PX7, PX7, PX7, PX7);
                break;
            case PlatformDefaults.MAC_OSX:
                PlatformDefaults.setRelatedGap(PX11, PX11);
                PlatformDefaults.setUnrelatedGap(PX16, PX16);
                PlatformDefaults.setParagraphGap(PX24, PX24);
                PlatformDefaults.setIndentGap(PX16, PX16);
                PlatformDefaults.setGridCellGap(PX11, PX11);
                PlatformDefaults.setDialogInsets(PX24, PX24, PX24, PX24);
                PlatformDefaults.setPanelInsets(PX18, PX18, PX18, PX18);
                break;
            case PlatformDefaults.GNOME:
                PlatformDefaults.setRelatedGap(PX6, PX6);
                PlatformDefaults.setUnrelatedGap(PX12, PX12);
                PlatformDefaults.setParagraphGap(PX18, PX18);
                PlatformDefaults.setIndentGap(PX12, PX12);
                PlatformDefaults.setGridCellGap(PX6, PX6);
                PlatformDefaults.setDialogInsets(PX12, PX12, PX12, PX12);
                PlatformDefaults.setPanelInsets(PX6, PX6, PX6, PX6);
                break;
            default:
                throw new IllegalArgumentException("Unknown platform: " + platform);
        }
    }

    /**
     * Calling initDefaults on every construction picks up any change made to PlatformDefaults
     * elsewhere since the last layout was created.
     */
    public StudioMigLayout(@NotNull final LC layoutConstraints, @NotNull final AC columnConstraints, @NotNull final AC rowConstraints) {
        super(layoutConstraints, columnConstraints, rowConstraints);
        initDefaults();
    }

    public StudioMigLayout(@NotNull final LC layoutConstraints, @NotNull final AC columnConstraints) {
        super(layoutConstraints, columnConstraints);
        initDefaults();
    }

    public StudioMigLayout(@NotNull final LC layoutConstraints) {
        super(layoutConstraints);
        initDefaults();
    }

    public StudioMigLayout() {
        super();
        initDefaults();
    }

}
