/*
 * Wildcard MIME types; the value is stored in MediaStore and also selects the target collection.
 */
package app.main

enum class MimeType(val value: String) {
	MIME_TYPE_IMAGE("image/*"),
	MIME_TYPE_VIDEO("video/*"),
}
