package share

/** Where the purchase image goes: the app of that name, or any app the user picks (GENERIC). */
enum class ShareChannel(val packageName: String?) {
    FACEBOOK("com.facebook.katana"),
    INSTAGRAM("com.instagram.android"),
    SNAPCHAT("com.snapchat.android"),
    TWITTER("com.twitter.android"),
    GENERIC(null),
}
