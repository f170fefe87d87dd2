/*
 * Copies a local file into the shared images or videos collection through MediaStore and returns
 * the new entry's filesystem path. saveFileToPublicMedia inserts a record through
 * insertMediaRecord and streams the source bytes into the record's file descriptor. It then clears
 * the pending flag and reads the path back with queryFilePath. The ContentValues from the insert
 * are reused for that update, so they are cleared first.
 */
package app.main

import android.annotation.TargetApi
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.annotation.RequiresApi
import com.bytedance.ttgame.module.webview.WebViewService
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import timber.log.Timber

/**
 * Returns null when the insert fails, the copy fails (the record is then deleted) or the path
 * query yields nothing.
 */
@RequiresApi(Build.VERSION_CODES.Q)
fun saveFileToPublicMedia(
	context: Context,
	srcFile: File,
	mimeType: MimeType,
	displayName: String,
	isPending: Boolean
): String? {
	val addMediaResult = insertMediaRecord(displayName, mimeType, isPending, context)
	WebViewService.logUtil?.d("saveMediaFileToPublic", "url:" + addMediaResult.uri)
	var absPath: String? = null
	val uri = addMediaResult.uri
	if (uri != null) {
		// Opens the new record for writing; use closes the descriptor after the copy, including
		// when the catch returns early.
		addMediaResult.contentResolver.openFileDescriptor(uri, "w", null).use { pfd ->
			var fis: FileInputStream? = null
			var fos: FileOutputStream? = null
			try {
				fis = FileInputStream(srcFile)
				// Copies in 2048-byte chunks until read returns -1 at end of file.
				val buf = ByteArray(2048)
				fos = FileOutputStream(pfd!!.fileDescriptor)
				var len = fis.read(buf)
				while (len != -1) {
					fos.write(buf, 0, len)
					len = fis.read(buf)
				}
				fos.flush()
				fos.close()
				fis.close()
			} catch (exception: Exception) {
				Timber.e("save file failed: $exception")
				// Deletes the partly written record, so a failed copy leaves no entry behind.
				addMediaResult.contentResolver.delete(uri, null, null)
				return null
			} finally {
				try {
					fos?.close()
				} catch (ignored: Exception) {
				}
				try {
					fis?.close()
				} catch (ignored: Exception) {
				}
			}
		}
		// Clears IS_PENDING even when it was inserted as 0.
		markNotPending(addMediaResult.contentValues, addMediaResult.contentResolver, uri)
		absPath = queryFilePath(uri, addMediaResult.contentResolver)
		WebViewService.logUtil?.i("saveMediaFileToPublic", "file:$absPath")
	}
	return absPath
}

@RequiresApi(Build.VERSION_CODES.Q)
private fun markNotPending(values: ContentValues, resolver: ContentResolver, uri: Uri) {
	// The values still hold the insert's name, type and pending columns; clearing them makes the
	// update touch only IS_PENDING.
	values.clear()
	values.put(MediaStore.Images.Media.IS_PENDING, 0)
	resolver.update(uri, values, null, null)
}

@TargetApi(Build.VERSION_CODES.Q)
fun insertMediaRecord(
	displayName: String, mimeType: MimeType, shouldMarkPending: Boolean, context: Context
): AddMediaResult {
	val values = ContentValues()
	values.put(MediaStore.MediaColumns.DISPLAY_NAME, displayName)
	values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType.value)
	values.put(
		MediaStore.MediaColumns.IS_PENDING, if (shouldMarkPending) 1 else 0
	)
	val resolver = context.contentResolver
	// Images go to the primary external images collection and videos to the video one; the when
	// covers both MimeType entries.
	val collection: Uri = when (mimeType) {
		MimeType.MIME_TYPE_IMAGE -> MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
		MimeType.MIME_TYPE_VIDEO -> MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
	}
	val uri = resolver.insert(collection, values)
	return AddMediaResult(resolver, values, uri)
}

fun queryFilePath(uri: Uri, contentResolver: ContentResolver): String? {
	var filePath: String? = null
	val filePathColumn = arrayOf(MediaStore.MediaColumns.DATA)
	val cursor = contentResolver.query(uri, filePathColumn, null, null, null)
	if (cursor != null) {
		// Reads the DATA column of the first row, which holds the entry's filesystem path.
		cursor.moveToFirst()
		val columnIndex = cursor.getColumnIndex(filePathColumn[0])
		filePath = cursor.getString(columnIndex)
		cursor.close()
	}
	return filePath
}
