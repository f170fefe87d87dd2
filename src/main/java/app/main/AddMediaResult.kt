/*
 * Carries a MediaStore insert's resolver, its column values and the new Uri, which is null when
 * the insert failed.
 */
package app.main

import android.content.ContentResolver
import android.content.ContentValues
import android.net.Uri

data class AddMediaResult(
	val contentResolver: ContentResolver,
	val contentValues: ContentValues,
	val uri: Uri?
)
