/*
 * An activity that behaves exactly as ViewFilesActivity and adds nothing of its own.
 */
package com.daldelin.whatsappstatussaver.activity;

public class GalleryActivity extends ViewFilesActivity {
}
