package com.ralnenor.views;

enum CardInputSource {
    //either the user pressed a key to enter the card number or the formatter changed it
    KEY_PRESS, FORMATTER;
}
