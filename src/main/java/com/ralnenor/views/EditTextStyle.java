/*
 * Edit-text style choices, each holding a style name string that getStyleName returns inside the
 * package.
 */
package com.ralnenor.views;

public enum EditTextStyle
{
    GINGERBREAD("edit_text"), ICS_HOLO_LIGHT("edit_text_holo_light");

    private String styleName;

    EditTextStyle(String styleName)
    {
        this.styleName = styleName;
    }

    final String getStyleName()
    {
        return styleName;
    }
}
