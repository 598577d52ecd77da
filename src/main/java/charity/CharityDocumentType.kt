/*
 * Names the two document kinds: a manifest and a pickup document.
 */
package charity

enum class CharityDocumentType { MANIFEST, PICKUP_DOCUMENT }
