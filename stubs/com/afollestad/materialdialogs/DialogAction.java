/* Stand-in for material-dialogs (its support-library dependencies are not served by any registry):
 * the buttons of a MaterialDialog. */
package com.afollestad.materialdialogs;

public enum DialogAction {
    POSITIVE,
    NEGATIVE
}
