// Stand-in for mysnackbar TSnackbar (com.trycatch.mysnackbar, not served by any registry): only the members this app calls.
package com.trycatch.mysnackbar;

public enum Prompt {
    SUCCESS(0xFF4CAF50), ERROR(0xFFF44336), WARNING(0xFFFF9800);

    final int color;

    Prompt(int color) {
        this.color = color;
    }
}
