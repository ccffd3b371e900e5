/*
 * A dialog button listener that ignores every click.
 */
package com.dorvobex.util;

import android.content.DialogInterface;

public class StubOnClickListener implements DialogInterface.OnClickListener {
    @Override public void onClick(DialogInterface dialogInterface, int i) {
    }
}
