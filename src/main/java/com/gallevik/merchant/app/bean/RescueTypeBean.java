/*
 * Wraps one FreeRescueType with a display label so a pickerview picker can list it; the picker
 * shows the label and the enum stays on the bean.
 */
package com.gallevik.merchant.app.bean;

import com.bigkoo.pickerview.model.IPickerViewData;

/**
 * A free-rescue option with its display name.
 */
public class RescueTypeBean implements IPickerViewData {
    private FreeRescueType type;
    private String name;

    public RescueTypeBean(FreeRescueType type, String name) {
        this.type = type;
        this.name = name;
    }

    public FreeRescueType getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    /**
     * Picker rows show only name, so the type never appears in the visible text.
     */
    @Override
    public String getPickerViewText() {
        return name;
    }
}
