/*
 * A store type with an id and a display name; the picker lists name while id is the value sent
 * onward.
 */
package com.gallevik.merchant.app.bean;

import com.bigkoo.pickerview.model.IPickerViewData;

/**
 * A store type from the shoptype dictionary.
 */
public class StoreTypeBean implements IPickerViewData {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    /**
     * Rows show only name, so two types sharing a name look the same in the picker.
     */
    @Override
    public String getPickerViewText() {
        return name;
    }
}
