package com.ralnenor.views;

/**
 * The style of the editText fields; each value carries the name of the resource to use.
 */
public enum EditTextStyle {
    /**
     * Each value names the resource that styles the fields.
     */
    GINGERBREAD("edit_text"), ICS_HOLO_LIGHT("edit_text_holo_light");

    private String resourceName;

    private EditTextStyle(final String resourceName) {
        this.resourceName = resourceName;
    }

    final String getResourceName() {
        return resourceName;
    }
}
