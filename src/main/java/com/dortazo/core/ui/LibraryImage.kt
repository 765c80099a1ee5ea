/*
 * Holds one image's numeric id and Uri; equality compares both.
 */
package com.dortazo.core.ui

import android.net.Uri

data class LibraryImage(val id: Long, val uri: Uri)
