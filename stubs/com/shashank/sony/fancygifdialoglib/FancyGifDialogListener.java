// Stand-in for the FancyGifDialog library's FancyGifDialogListener: called when the positive button is tapped.
package com.shashank.sony.fancygifdialoglib;

public interface FancyGifDialogListener {
    void OnClick();
}
