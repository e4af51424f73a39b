/*
 * The levels a request builder's priority call accepts.
 */
package tv.athena.imageloader.api

enum class ImagePriority {
    LOW, NORMAL, HIGH, IMMEDIATE
}
