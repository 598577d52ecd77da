/*
 * Gathers unrelated helpers under one class. The instance side is a character encoder: d reads
 * characters from a yk.d_2 and turns each into one or more small values with encodeChar.
 * encodeTriplet turns every three buffered values into two characters, and handleEndOfData
 * finishes the run. The StringBuilder buffer lives only for one d call, while the rest of the
 * state is read from and written to the context. The remaining overrides return fixed values or
 * forward calls, and three level-gated methods log under one tag. The companion holds screen
 * launchers, matrix and flex-layout math, JSON and Map conversion, a widget renderer driven by
 * FavouritesWidgetState, and small composition and serialization helpers.
 */
package app.navigation

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.RemoteViews
import android.widget.Toast
import androidx.activity.OnBackPressedDispatcher
import androidx.fragment.app.FragmentActivity
import com.app.tgtg.R
import com.app.tgtg.activities.itemview.ItemViewActivity
import com.app.tgtg.activities.locationpicker.LocationPickerActivity
import com.app.tgtg.activities.login.LoginActivity
import com.app.tgtg.activities.main.fragments.manufacturers.ManufacturerItemDetailsActivity
import com.app.tgtg.activities.storeview.StoreViewActivity
import com.app.tgtg.activities.tabmorestuff.settings.paymentdetail.vouchers.addvoucher.AddVoucherActivity
import com.app.tgtg.activities.webview.WebViewActivity
import com.app.tgtg.model.remote.item.StoreInformation
import cookies.CookiesFragment
import org.json.JSONArray
import org.json.JSONObject
import java.math.BigDecimal
import java.util.Locale
import kotlin.math.roundToInt
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.KTypeParameter
import kotlinx.serialization.descriptors.SerialDescriptor
import utils.NetworkUtils
import util.PermissionDialog
import widgetstate.FavouritesWidgetState
import widgetutil.FavouritesWidgetHelper

/**
 * The class has no instance properties. The overrides a, c, x, authenticate and shutdown return
 * fixed values or delegate. d, handleEndOfData, encodeChar and encodeTriplet work only on the
 * yk.d_2 and StringBuilder passed to them.
 */
class AppHelpers : p3.a_2, cg.s2_2, l6.e_2, ye.m_2, yk.c_2, okhttp3.Authenticator, ze.o_2 {

    // Writes the buffered values that remain once the input is used up and returns to the default mode
    fun handleEndOfData(context: yk.d_2, buffer: StringBuilder) {
        // Each complete triplet of buffered values becomes two output characters, so unwritten is
        // twice the number of triplets; `/` binds tighter than the infix shl. Example: a buffer of
        // 7 values gives 7 / 3 = 2 triplets, shifted left once to 4, with rest 1.
        val unwritten = buffer.length / 3 shl 1
        val rest = buffer.length % 3
        val curCodewordCount = context.a() + unwritten
        context.d(curCodewordCount)
        // available is computed after context.d has been called with the new count, so it sees
        // whatever that call changes; it is context.h.b minus that count.
        val available = context.h.b - curCodewordCount
        // A remainder of two is padded with a zero value to make one more full triplet. Example: 5
        // values become 6, and the loop writes two triplets, four characters in all.
        if (rest == 2) {
            buffer.append('\u0000')
            while (buffer.length >= 3) {
                encodeTriplet(context, buffer)
            }
            // After padding, character 254 is appended only when context.c() is true.
            if (context.c()) {
                context.e('\u00fe')
            }
        } else if (available == 1 && rest == 1) {
            while (buffer.length >= 3) {
                encodeTriplet(context, buffer)
            }
            if (context.c()) {
                context.e('\u00fe')
            }
            context.f--
        } else {
            // Reaching this branch with rest 1 means available was not 1; that combination is
            // refused with IllegalStateException instead of being written.
            if (rest != 0) {
                throw IllegalStateException("Unexpected case. Please report!")
            }
            while (buffer.length >= 3) {
                encodeTriplet(context, buffer)
            }
            // With no remainder, 254 follows the triplets when available is positive or
            // context.c() is true. With available 0 and context.c() false, nothing is appended
            // after the triplets.
            if (available > 0 || context.c()) {
                context.e('\u00fe')
            }
        }
        // Every branch that returns normally ends by setting context.g_3 to 0.
        context.g_3 = 0
    }

    /**
     * Returns true without consulting any input.
     */
    override fun a(): Boolean = true

    /**
     * Both arguments are cast with as, so anything other than a qf.t_2 and an ig.h_2 throws
     * ClassCastException before any work. When measurementClient.H(wf.j_2.a) holds, the request
     * built below and a qf.j_2 wrapping the completion source go to b0. Otherwise the result of
     * a() is passed straight to completionSource.b.
     */
    override fun accept(client: Any?, taskSource: Any?) {
        val measurementClient = client as qf.t_2
        val completionSource = taskSource as ig.h_2
        val request = wf.a_2(Long.MAX_VALUE, 0, false, null, null)
        if (measurementClient.H(wf.j_2.a)) {
            (measurementClient.x() as qf.o0_2).b0(request, qf.j_2(completionSource))
        } else {
            completionSource.b((measurementClient.x() as qf.o0_2).a())
        }
    }

    /**
     * Under OkHttp's Authenticator contract, a null return means no retried request is made, so
     * the challenge response reaches the caller unchanged.
     */
    override fun authenticate(route: okhttp3.Route?, response: okhttp3.Response): okhttp3.Request? = null

    /**
     * Ignores the container and returns null.
     */
    override fun c(container: xe.c_2?): Any? = null

    /**
     * Each pass encodes one character into buffer and recomputes the room left the same way
     * handleEndOfData does. The loop ends when context.c() turns false, or at a triplet boundary
     * when ak.c_2.K returns a mode other than encodingMode(). In both cases handleEndOfData then
     * writes what is left.
     */
    override fun d(context: yk.d_2) {
        val buffer = StringBuilder()
        while (context.c()) {
            val c = context.b()
            // context.f is advanced before the mode check, so the value passed to ak.c_2.K already
            // counts this character.
            context.f++
            var lastCharSize = encodeChar(c, buffer)
            val unwritten = buffer.length / 3 shl 1
            val curCodewordCount = context.a() + unwritten
            context.d(curCodewordCount)
            val available = context.h.b - curCodewordCount
            if (!context.c()) {
                // Step back over characters that cannot complete a triplet at the end of the data
                val removed = StringBuilder()
                // The condition equals available != 2. With two values left over, the last
                // character's values are cut off using lastCharSize, and f steps back. context.b()
                // is then re-encoded into removed, whose contents are never read; only the
                // returned size is kept for the next deletion.
                if (buffer.length % 3 == 2 && (available < 2 || available > 2)) {
                    val length = buffer.length
                    buffer.delete(length - lastCharSize, length)
                    context.f--
                    lastCharSize = encodeChar(context.b(), removed)
                    context.h = null
                }
                // Repeats while one value is left over. It always repeats for characters of more
                // than three values, and for smaller ones unless available is 1. Example: length 7
                // with a last character of size 2 drops to 5, remainder 2, and the loop stops.
                while (buffer.length % 3 == 1 && (lastCharSize <= 3 && available != 1 || lastCharSize > 3)) {
                    val length = buffer.length
                    buffer.delete(length - lastCharSize, length)
                    context.f--
                    lastCharSize = encodeChar(context.b(), removed)
                    context.h = null
                }
                break
            }
            // The mode is checked only when buffer holds whole triplets, so a switch never leaves
            // a partial triplet behind.
            if (buffer.length % 3 != 0) {
                continue
            }
            val newMode = ak.c_2.K(context.a, context.f, encodingMode())
            if (newMode != encodingMode()) {
                // context.g_3 is zeroed here and again at the end of handleEndOfData.
                context.g_3 = 0
                break
            }
        }
        // Runs after every exit from the loop, including the step-back path, so leftover values
        // are always flushed.
        handleEndOfData(context, buffer)
    }

    fun logVerbose(message: String) {
        // VERBOSE is below INFO, so whether anything is written depends on Log.isLoggable for the
        // tag.
        if (isLoggable(Log.VERBOSE)) {
            Log.v("FirebaseCrashlytics", message, null)
        }
    }

    fun logWarning(message: String, e: Exception?) {
        // WARN is above INFO, so isLoggable returns true and the warning with its exception is
        // always written.
        if (isLoggable(Log.WARN)) {
            Log.w("FirebaseCrashlytics", message, e)
        }
    }

    fun isLoggable(level: Int): Boolean {
        // INFO and higher pass without asking the system. Lower levels such as DEBUG (3) or
        // VERBOSE (2) pass only when Log.isLoggable reports the tag enabled at that level.
        return Log.INFO <= level || Log.isLoggable("FirebaseCrashlytics", level)
    }

    /**
     * Empty body; nothing is released.
     */
    override fun shutdown() {}

    fun logDebug(message: String) {
        // DEBUG is below INFO, so, as in logVerbose, output depends on Log.isLoggable.
        if (isLoggable(Log.DEBUG)) {
            Log.d("FirebaseCrashlytics", message, null)
        }
    }

    // Appends the values for one character and returns how many were appended
    fun encodeChar(c: Char, buffer: StringBuilder): Int {
        // Single-value characters: space is 3, digits map to 4..13 and capitals to 14..39.
        // Example: '7' (55) gives 55 - 48 + 4 = 11, and 'C' (67) gives 67 - 65 + 14 = 16.
        if (c == ' ') {
            buffer.append('\u0003')
            return 1
        }
        if (c in '0'..'9') {
            buffer.append((c.code - 48 + 4).toChar())
            return 1
        }
        if (c in 'A'..'Z') {
            buffer.append((c.code - 65 + 14).toChar())
            return 1
        }
        // Characters below space take two values: a 0 prefix and the code itself. Tab (9) gives 0,
        // 9.
        if (c < ' ') {
            buffer.append('\u0000')
            buffer.append(c)
            return 2
        }
        // Three punctuation ranges share prefix 1 and continue one another's numbering: '!'..'/'
        // give 0..14, ':'..'@' give 15..21 and '['..'_' give 22..26. Example: '@' (64) gives 64 -
        // 58 + 15 = 21.
        if (c in '!'..'/') {
            buffer.append('\u0001')
            buffer.append((c.code - 33).toChar())
            return 2
        }
        if (c in ':'..'@') {
            buffer.append('\u0001')
            buffer.append((c.code - 58 + 15).toChar())
            return 2
        }
        if (c in '['..'_') {
            buffer.append('\u0001')
            buffer.append((c.code - 91 + 22).toChar())
            return 2
        }
        // Lower case and the rest up to 127 use prefix 2 and the code minus 96. So 'a' gives 2, 1
        // and 127 gives 2, 31.
        if (c in '`'..'\u007f') {
            buffer.append('\u0002')
            buffer.append((c.code - 96).toChar())
            return 2
        }
        // Codes above 127 get the two values 1, 30, then the encoding of the code minus 128, and
        // the count grows by 2. Example: 'é' (233) becomes 1, 30 and then 105 ('i') as 2, 9,
        // returning 4. A code of 256 or more recurses more than once.
        buffer.append("\u0001\u001e")
        return encodeChar((c.code - 128).toChar(), buffer) + 2
    }

    override fun x(): Any? {
        return com.google.android.gms.internal.measurement.ca_2.c.x().y()
    }

    /**
     * A fixed mode number; d passes it to ak.c_2.K and stops when the result differs from it.
     */
    fun encodingMode(): Int = 1

    companion object {
        /**
         * These holders start as null and can be reassigned anywhere, so readers must handle null.
         */
        @JvmField
        var contextHolder: c1.z_2? = null

        @JvmField
        var viewModelHolder: c1.p_2? = null

        @JvmField
        var storageHolder: e1.a_2? = null

        /**
         * INSTANCE, SHARED and DEFAULT are three separate AppHelpers objects and are not identical
         * under ===.
         */
        @JvmField
        val INSTANCE = AppHelpers()

        @JvmField
        val measurementFlags = com.google.android.gms.internal.measurement.x8_2()

        @JvmField
        val measurementDefaults = com.google.android.gms.internal.measurement.y8_2()

        /**
         * Indexed by a 4-bit value. For byte 0xAB, entries 0xA and 0xB give 'A', 'B' here and 'a',
         * 'b' in LOWER_HEX_DIGITS.
         */
        @JvmField
        val UPPER_HEX_DIGITS = charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F')

        @JvmField
        val LOWER_HEX_DIGITS = charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f')

        @JvmField
        val NULL_SYMBOL = kotlinx.coroutines.internal.u_2("NULL")

        /**
         * One shared zero-length array, returned by toSerialDescriptors for null or empty input.
         * Having no elements, it cannot be changed.
         */
        @JvmField
        val EMPTY_DESCRIPTORS = emptyArray<SerialDescriptor>()

        @JvmField
        val SHARED = AppHelpers()

        @JvmField
        val DEFAULT = AppHelpers()

        /**
         * When this array is passed to obtainStyledAttributes, each attribute's index in the
         * returned TypedArray is its position here. Reordering the array changes which index reads
         * which attribute.
         */
        @JvmField
        val MAP_ATTRS = intArrayOf(
            R.attr.ambientEnabled, R.attr.backgroundColor,
            R.attr.cameraBearing, R.attr.cameraMaxZoomPreference,
            R.attr.cameraMinZoomPreference, R.attr.cameraTargetLat,
            R.attr.cameraTargetLng, R.attr.cameraTilt, R.attr.cameraZoom,
            R.attr.latLngBoundsNorthEastLatitude, R.attr.latLngBoundsNorthEastLongitude,
            R.attr.latLngBoundsSouthWestLatitude, R.attr.latLngBoundsSouthWestLongitude,
            R.attr.liteMode, R.attr.mapId, R.attr.mapType,
            R.attr.uiCompass, R.attr.uiMapToolbar, R.attr.uiRotateGestures,
            R.attr.uiScrollGestures, R.attr.uiScrollGesturesDuringRotateOrZoom,
            R.attr.uiTiltGestures, R.attr.uiZoomControls, R.attr.uiZoomGestures,
            R.attr.useViewLifecycle, R.attr.zOrderOnTop
        )

        @JvmField
        val measurementHelper = com.google.android.gms.internal.measurement.m2_2(1)

        @JvmField
        val sharedHelper = b4.d_2(5)

        /**
         * The safe cast turns any x() value that is not a b0.a1_2 into null, and weightOf then
         * reads that as weight 0.
         */
        @JvmStatic
        fun parentDataOf(measurable: p1.k_2): b0.a1_2? =
            measurable.x() as? b0.a1_2

        /**
         * Returns the scope already cached under the key when there is one. Otherwise it builds
         * one on Dispatchers.Main.immediate with a SupervisorJob, so a failing child does not
         * cancel its siblings. setTagIfAbsent keeps any value already stored under the key and
         * returns that value, so concurrent first calls share one scope.
         */
        @JvmStatic
        fun getViewModelScope(viewModel: androidx.lifecycle.l0_2): kotlinx.coroutines.CoroutineScope {
            val scope = viewModel.getTag<kotlinx.coroutines.CoroutineScope>("androidx.lifecycle.ViewModelCoroutineScope.JOB_KEY")
            if (scope != null) {
                return scope
            }
            val job = kotlinx.coroutines.SupervisorJob()
            val context = kotlinx.coroutines.Dispatchers.Main.immediate.plus(job)
            return viewModel.setTagIfAbsent<kotlinx.coroutines.CoroutineScope>(
                "androidx.lifecycle.ViewModelCoroutineScope.JOB_KEY",
                androidx.lifecycle.d_2(context)
            )
        }

        /**
         * A null parentData gives 0, which measureWeightedChildren treats as an unweighted child.
         */
        @JvmStatic
        fun weightOf(parentData: b0.a1_2?): Float = parentData?.a ?: 0.0f

        /**
         * overridePendingTransition is called right after startActivity so the slide animation
         * applies to this transition.
         */
        @JvmStatic
        fun openAddVoucher(activity: FragmentActivity, code: String, isOnboarding: Boolean) {
            val intent = Intent(activity, AddVoucherActivity::class.java)
            intent.putExtra("code", code)
            intent.putExtra("IS_ONBOARDING", isOnboarding)
            activity.startActivity(intent)
            activity.overridePendingTransition(
                R.anim.slide_in_from_right_to_left,
                R.anim.slide_out_from_right_to_left
            )
        }

        /**
         * Only flags given as non-null are put in the bundle, so the fragment finds a missing key
         * rather than false when the caller passes nothing. The fragment is shown under the tag
         * "Cookies Fragment".
         */
        @JvmStatic
        fun showCookiesFragment(
            fragmentManager: androidx.fragment.app.FragmentManager,
            isFromAppStart: Boolean? = null,
            isFromDeeplink: Boolean? = null,
            isLoggedIn: Boolean? = null,
            onDismiss: (() -> Unit)? = null,
            onAccept: CookiesListener? = null,
        ) {
            val bundle = Bundle()
            isFromAppStart?.let { bundle.putBoolean("IS_FROM_APP_START", it) }
            isFromDeeplink?.let { bundle.putBoolean("IS_FROM_DEEPLINK", it) }
            isLoggedIn?.let { bundle.putBoolean("IS_LOGGED_IN", it) }
            CookiesFragment(onAccept, onDismiss).apply {
                arguments = bundle
            }.show(fragmentManager, "Cookies Fragment")
        }

        /**
         * setIsLocation is applied inside apply, before show, so the dialog has the flag when it
         * appears.
         */
        @JvmStatic
        fun showPermissionDialog(activity: Activity, isLocation: Boolean) {
            PermissionDialog(activity).apply {
                setIsLocation(isLocation)
            }.show()
        }

        /**
         * The calling activity finishes right after the start, so back from the login screen does
         * not return to it. FIRST_RUN is always false on this path.
         */
        @JvmStatic
        fun startLoginActivity(activity: Activity, fromDeepLink: Boolean?, fromWidget: Boolean?) {
            val intent = Intent(activity, LoginActivity::class.java)
            intent.putExtra("FIRST_RUN", false)
            intent.putExtra("FROM_DEEP_LINK", fromDeepLink)
            intent.putExtra("FROM_WIDGET", fromWidget)
            activity.startActivity(intent)
            activity.finish()
        }

        /**
         * The connectivity check comes first. Offline, a short toast is shown and nothing is
         * started; when openedFrom is "Widget", a location PermissionDialog follows the toast.
         */
        @JvmStatic
        fun openItemView(
            activity: Activity,
            itemId: String,
            deeplinkId: String?,
            enterFrom: String?,
            displayType: String? = null,
            resumePaymentFlow: Boolean = false,
            finishActivity: Boolean = false,
            isFromDeeplink: Boolean = false,
            openedFrom: String? = null,
            fillerType: String? = null,
            deeplinkParametersMap: HashMap<*, *>? = null
        ) {
            if (!NetworkUtils.isConnected(activity)) {
                Toast.makeText(
                    activity,
                    R.string.generic_error_unable_to_connect_to_internet_please_try_again_later,
                    Toast.LENGTH_SHORT
                ).show()
                if (openedFrom == "Widget") {
                    showPermissionDialog(activity, true)
                }
                return
            }
            // Only the exact string "MANUFACTURER" routes to ManufacturerItemDetailsActivity. Any
            // other value, null included, opens ItemViewActivity.
            val intent = when {
                enterFrom == "MANUFACTURER" -> Intent(activity, ManufacturerItemDetailsActivity::class.java)
                else -> Intent(activity, ItemViewActivity::class.java)
            }
            // deeplink_id and enter_from are put only when non-null; every other extra is written,
            // null values included.
            intent.apply {
                putExtra("item_id", itemId)
                deeplinkId?.let { putExtra("deeplink_id", it) }
                enterFrom?.let { putExtra("enter_from", it) }
                putExtra("resumePaymentFlow", resumePaymentFlow)
                putExtra("isFromDeeplink", isFromDeeplink)
                putExtra("openedFrom", openedFrom)
                putExtra("displayType", displayType)
                putExtra("fillerType", fillerType)
                putExtra("deeplinkParametersMap", deeplinkParametersMap)
            }
            // Request code 701 is the value the calling activity's onActivityResult receives when
            // this screen returns.
            activity.startActivityForResult(intent, 701)
            activity.overridePendingTransition(
                R.anim.slide_in_from_right_to_left,
                R.anim.slide_out_from_right_to_left
            )
            // The finish comes after the start and the transition. With finishActivity false, the
            // caller stays on the back stack.
            if (finishActivity) activity.finish()
        }

        @JvmStatic
        fun startLocationPicker(activity: Activity) {
            // Started for result with request code 1212 and IS_ONBOARDING false. The new screen
            // slides up from the bottom while the current one uses the stay animation.
            val intent = Intent(activity, LocationPickerActivity::class.java)
            intent.putExtra("IS_ONBOARDING", false)
            activity.startActivityForResult(intent, 1212)
            activity.overridePendingTransition(
                R.anim.slide_in_from_bottom_to_top,
                R.anim.stay
            )
        }

        @JvmStatic
        fun openStoreView(
            activity: Activity,
            storeId: String? = null,
            information: StoreInformation? = null,
            fromDeeplink: Boolean? = false,
            displayType: String? = null,
            fillerType: String? = null
        ) {
            // store_id, store, displayType and fillerType are added only when non-null, so the
            // store screen sees missing keys instead of nulls. from_deeplink is always written,
            // and no transition override is applied.
            val intent = Intent(activity, StoreViewActivity::class.java)
            if (storeId != null) intent.putExtra("store_id", storeId)
            if (information != null) intent.putExtra("store", information)
            if (displayType != null) intent.putExtra("displayType", displayType)
            if (fillerType != null) intent.putExtra("fillerType", fillerType)
            intent.putExtra("from_deeplink", fromDeeplink)
            activity.startActivity(intent)
        }

        /**
         * A classifier that is a type parameter means the concrete class was erased at the call
         * site, so none can be returned and an IllegalStateException with guidance is thrown. Any
         * other non-class classifier also ends in error.
         */
        @JvmStatic
        fun KType.toKClass(): KClass<*> {
            return when (val cls = classifier) {
                is KClass<*> -> cls
                is KTypeParameter ->
                    // Captured type parameter access!
                    error(
                        "Captured type parameter $cls from generic non-reified function. " +
                                "Such functionality cannot be supported as $cls is erased, " +
                                "either specify serializer explicitly or make " +
                                "calling function inline with reified $cls"
                    )
                else -> error("Only KClass supported as classifier, got $cls")
            }
        }

        /**
         * Applies a 4x4 matrix to a 2D point with z taken as 0, indexing column-major: 12 and 13
         * add translation, and 3, 7 and 15 form the divisor. Example: the identity with matrix[12]
         * = 5 maps (2, 3) to (7, 3). When the divisor is 0 the inverse is infinite, d becomes 0,
         * and the point maps to (0, 0).
         */
        @JvmStatic
        fun transformPoint(matrix: FloatArray, distance: Long): Long {
            val distanceX = b1.c_2.d(distance)
            val distanceY = b1.c_2.e(distance)
            val d = (1 / (matrix[3] * distanceX + matrix[7] * distanceY + matrix[15])).let {
                if (it.isInfinite() || it.isNaN()) 0f else it
            }
            val x = d * (matrix[0] * distanceX + matrix[4] * distanceY + matrix[12])
            val y = d * (matrix[1] * distanceX + matrix[5] * distanceY + matrix[13])
            return b1.d_2.a(x, y)
        }

        /**
         * Transforms all four corners and replaces rect in place with their bounding box, so under
         * a rotation the box can grow. Example: a = 0, b = 0, c = 10, d = 20 with a translation of
         * 5 along x becomes 5, 0, 15, 20.
         */
        @JvmStatic
        fun transformRect(matrix: FloatArray, rect: b1.b_2) {
            val rectCOrigin = b1.d_2.a(rect.a, rect.b)
            val rectTopRight = b1.d_2.a(rect.a, rect.d)
            val rectBottomLeft = b1.d_2.a(rect.c, rect.b)
            val rectBottomRight = b1.d_2.a(rect.c, rect.d)
            val x0 = transformPoint(matrix, rectCOrigin)
            val x1 = transformPoint(matrix, rectTopRight)
            val x2 = transformPoint(matrix, rectBottomLeft)
            val x3 = transformPoint(matrix, rectBottomRight)
            val minX = minOf(minOf(b1.c_2.d(x0), b1.c_2.d(x1)), minOf(b1.c_2.d(x2), b1.c_2.d(x3)))
            val minY = minOf(minOf(b1.c_2.e(x0), b1.c_2.e(x1)), minOf(b1.c_2.e(x2), b1.c_2.e(x3)))
            val maxX = maxOf(maxOf(b1.c_2.d(x0), b1.c_2.d(x1)), maxOf(b1.c_2.d(x2), b1.c_2.d(x3)))
            val maxY = maxOf(maxOf(b1.c_2.e(x0), b1.c_2.e(x1)), maxOf(b1.c_2.e(x2), b1.c_2.e(x3)))
            rect.a = minX; rect.b = minY; rect.c = maxX; rect.d = maxY
        }

        /**
         * Builds an m0.p1_2 from value and policy; createState below uses it with m0.c3_2.a as the
         * policy.
         */
        @JvmStatic
        fun <T> createStateWithPolicy(
            value: T,
            policy: m0.u2<T>
        ): m0.p1_2<T> = m0.p1_2(value, policy)

        @JvmStatic
        fun createState(
            value: Any?
        ): m0.p1_2<Any?> = createStateWithPolicy(
            value, m0.c3_2.a
        )

        /**
         * simpleName is null for anonymous and some local classes, in which case the placeholder
         * text appears in the message.
         */
        @JvmStatic
        fun serializerNotFoundMessage(kc: KClass<*>): String =
            "Serializer for class '${kc.simpleName ?: "<local class name not available>"}' is not found.\n" +
                    "Please ensure that class is marked as '@Serializable' and that the serialization compiler plugin is applied.\n"

        @JvmStatic
        fun observeDerivedStateRecalculations(start: (Any?) -> Unit, done: (Any?) -> Unit, block: () -> Unit) {
            // The observer list is created on first use with room for 16 entries and stored back
            // into m0.v2_2.b, so later calls share it. The pair goes to observers.b before block
            // runs. The finally step calls observers.o with observers.d - 1 whether block returns
            // or throws.
            val observersHolder = m0.v2_2.b
            @Suppress("UNCHECKED_CAST")
            var observers = observersHolder.c() as n0.e_2<Pair<*, *>>?
            if (observers == null) {
                observers = n0.e_2(arrayOfNulls<Pair<*, *>>(16))
                observersHolder.g(observers)
            }
            val observer = Pair(start, done)
            try {
                observers.b(observer)
                block()
            } finally {
                observers.o(observers.d - 1)
            }
        }

        @JvmStatic
        fun openUrl(activity: Activity, url: String?) {
            if (url != null) {
                val modifiedUrl = if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    "http://$url"
                } else {
                    url
                }
                val uri = Uri.parse(modifiedUrl.replace(" ", ""))
                val intent = Intent(Intent.ACTION_VIEW, uri)
                activity.startActivity(intent)
            }
        }

        @JvmStatic
        fun openInWebView(activity: Activity, destination: String, url: String?, title: Int, allowZoom: Boolean, stringTitle: String?) {
            timber.log.Timber.d("openInWebView: $url,    allowZoom = $allowZoom")
            val intent = Intent(activity, WebViewActivity::class.java)
            intent.apply {
                putExtra("DESTINATION", destination)
                putExtra("URL", url)
                putExtra("TITLE", title)
                putExtra("ALLOW_ZOOM", allowZoom)
                putExtra("STRING_TITLE", stringTitle)
            }
            // The destinations "storesignup" and "webform" start for result with request code
            // 1234; every other destination starts without a result. The slide transition follows
            // in both cases.
            if (destination == "storesignup" || destination == "webform") {
                activity.startActivityForResult(intent, 1234)
            }
            else activity.startActivity(intent)
            activity.overridePendingTransition(
                R.anim.slide_in_from_right_to_left,
                R.anim.slide_out_from_right_to_left
            )
        }

        @JvmStatic
        fun openInWebView(activity: Activity, destination: String, url: String?, title: Int, allowZoom: Boolean = false) {
            // The shorter form passes null as the string title; allowZoom defaults to false.
            openInWebView(activity, destination, url, title, allowZoom, null)
        }

        @JvmStatic
        fun openMap(activity: Activity, label: String, latitude: Double, longitude: Double) {
            // Locale.ENGLISH keeps a dot as the decimal separator, so a locale with decimal commas
            // cannot alter the geo URI. %f writes six decimals, so 52.52 becomes 52.520000. The
            // resolveActivity check lets a device with no map app get a toast instead of an
            // ActivityNotFoundException.
            val uri = String.format(Locale.ENGLISH, "geo:%f,%f?q=%s", latitude, longitude, label)
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
            if (intent.resolveActivity(activity.packageManager) != null) {
                activity.startActivity(intent)
            } else {
                timber.log.Timber.d("no map installed")
                Toast.makeText(activity, R.string.map_error_loading, Toast.LENGTH_SHORT).show()
            }
        }

        /**
         * Reuses one state per composer slot. When composer.f() returns the m0.h_2.a_2.a object, a
         * new state from createState is handed to composer.B; otherwise the returned object is
         * reused. value is written on every call, so the state holds the latest argument. Each of
         * the two composer.e calls is balanced by a composer.D.
         */
        @JvmStatic
        fun rememberState(
            value: Any?,
            composer: m0.h_2
        ): m0.l1_2<Any?> {
            composer.e(-1058319986)
            composer.e(-492369756)
            var remembered = composer.f()
            if (remembered === m0.h_2.a_2.a) {
                remembered = createState(value)
                composer.B(remembered)
            }
            composer.D()
            @Suppress("UNCHECKED_CAST")
            val state = remembered as m0.l1_2<Any?>
            state.value = value
            composer.D()
            return state
        }

        @JvmStatic
        fun setIdentity(m: FloatArray) {
            // Writes the identity into the first 16 entries, with ones at indices 0, 5, 10 and 15
            // and zeros elsewhere, so earlier content is fully replaced. An array shorter than 16
            // throws ArrayIndexOutOfBoundsException.
            for (i in 0 until 4) {
                for (j in 0 until 4) {
                    m[i * 4 + j] = if (i == j) 1.0f else 0.0f
                }
            }
        }

        // -1234567890 marks a value that was not set
        @JvmStatic
        fun resolveOrDefault(default: eo.h_2, selectedId: Int): Int {
            // Example: selectedId 7 returns 7; only the exact marker value falls back to
            // default.d().
            return if (selectedId != -1234567890) selectedId else default.d()
        }

        @JvmStatic
        fun createFlexLayout(
            orientation: Int,
            arrangement: wm.p_2,
            arrangementSpacing: Float,
            crossAxisAlignment: b0.m_2?
        ): b0.x0_2 {
            // All four arguments go unchanged to the b0.x0_2 constructor.
            return b0.x0_2(orientation, arrangement, arrangementSpacing, crossAxisAlignment)
        }

        @JvmStatic
        fun flowOf(block: () -> Any?): kotlinx.coroutines.flow.x_2<Any?> = kotlinx.coroutines.flow.x_2(
            m0.y2_2(block, null)
        )

        @JvmStatic
        fun String.getCharsInto(
            dst: CharArray,
            dstOffset: Int,
            startIndex: Int,
            endIndex: Int
        ) {
            // Copies characters from startIndex up to endIndex into dst, starting at dstOffset.
            // Example: "hello" with startIndex 1, endIndex 3 and dstOffset 0 writes 'e', 'l'.
            // Out-of-range indices throw IndexOutOfBoundsException.
            toCharArray(dst, dstOffset, startIndex, endIndex)
        }

        @JvmStatic
        fun toJsonValue(value: Any?): Any? {
            // Converts recursively: maps become JSONObject through mapToJson, and lists become
            // JSONArray with each element converted. Everything else passes through unchanged,
            // sets and arrays included.
            return when (value) {
                is Map<*, *> -> value.mapToJson()
                is List<*> -> {
                    val arr = JSONArray()
                    value.forEach { arr.put(toJsonValue(it)) }
                    arr
                }
                else -> value
            }
        }

        @JvmStatic
        fun Map<*, *>?.mapToJson(): JSONObject? {
            // A null receiver gives null, not an empty object. Entries whose key is not a String
            // are skipped. In org.json, put with a null value removes the key, so null map values
            // are absent from the result.
            if (this == null) return null
            return JSONObject().also { obj ->
                for ((k, v) in this) {
                    val key = k as? String ?: continue
                    obj.put(key, toJsonValue(v))
                }
            }
        }

        // Packs two floats into one long, the first one in the upper 32 bits
        @JvmStatic
        fun packFloats(val1: Float, val2: Float): Long {
            val v1 = val1.toRawBits().toLong() shl 32
            // The mask is needed because toLong sign-extends. -1f has raw bits 0xBF800000, a
            // negative Int, and without the mask the ones filling the upper 32 bits would
            // overwrite val1.
            val v2 = val2.toRawBits().toLong() and 0xFFFFFFFFL
            return v1 or v2
        }

        @JvmStatic
        fun JSONObject.jsonToMap(): LinkedHashMap<String, Any?> {
            // Keys are copied in the order the JSONObject iterator yields them, and LinkedHashMap
            // keeps that order. Each value goes through jsonValueToKotlin, so nested objects and
            // arrays are converted all the way down.
            val map = LinkedHashMap<String, Any?>()
            val it = this.keys()
            while (it.hasNext()) {
                val key = it.next()
                val value = this.get(key)
                map[key] = jsonValueToKotlin(value)
            }
            return map
        }

        @JvmStatic
        fun jsonValueToKotlin(value: Any?): Any? =
            when {
                value is JSONObject -> value.jsonToMap()
                value is JSONArray -> {
                    val list = ArrayList<Any?>()
                    for (i in 0 until value.length()) {
                        list.add(jsonValueToKotlin(value.get(i)))
                    }
                    list
                }
                value is BigDecimal -> value.toDouble()
                value == JSONObject.NULL -> null
                else -> value
            }

        // Packs two floats into one long, the first one in the upper 32 bits
        @JvmStatic
        fun packFloatPair(val1: Float, val2: Float): Long {
            // Same packing as packFloats. To read a pair back, take (packed shr 32).toInt() and
            // packed.toInt() and pass each to Float.fromBits.
            val v1 = val1.toRawBits().toLong() shl 32
            val v2 = val2.toRawBits().toLong() and 0xFFFFFFFFL
            return v1 or v2
        }

        @JvmStatic
        fun toString(type: Int): String = when (type) {
            1 -> "Text"
            2 -> "Ascii"
            3 -> "Number"
            4 -> "Phone"
            5 -> "Uri"
            6 -> "Email"
            7 -> "Password"
            8 -> "NumberPassword"
            9 -> "Decimal"
            else -> "Invalid"
        }

        @JvmStatic
        fun calculateAlignmentLine(node: r1.j0_2, line: p1.a_2): Int {
            // A child must exist, or error throws IllegalStateException. A value already stored
            // for line in node.I0().f() is returned directly, with Int.MIN_VALUE when that stored
            // value is null. Otherwise Int.MIN_VALUE from child.O means no value and is returned
            // unchanged.
            val child = node.E0() ?: error("Child of $node cannot be null when calculating alignment line")

            return if (node.I0().f().containsKey(line)) {
                (node.I0().f()[line] as Int?) ?: Int.MIN_VALUE
            } else {
                val linePos = child.O(line)
                if (linePos != Int.MIN_VALUE) {
                    // child.f and node.g_3 are true only around node.M0() and are reset right
                    // after. The result adds a part of child.K0(): through j2.h_2.b for p1.i_2
                    // lines, otherwise its upper 32 bits.
                    child.f = true
                    node.g_3 = true
                    node.M0()
                    child.f = false
                    node.g_3 = false
                    if (line is p1.i_2)
                        j2.h_2.b(child.K0()) + linePos
                    else
                        linePos + (child.K0() shr 32).toInt()
                } else Int.MIN_VALUE
            }
        }

        @JvmStatic
        fun JSONObject.jsonToMapDeep(): LinkedHashMap<String, Any?> {
            // Unlike jsonToMap, a BigDecimal stored directly under a key stays a BigDecimal here.
            // Nested objects go through jsonToMap and arrays through jsonValueToKotlin, so values
            // inside them are converted.
            val map = LinkedHashMap<String, Any?>()
            val it = this.keys()
            while (it.hasNext()) {
                val key = it.next()
                val value = this.get(key)

                map[key] = when {
                    value is JSONObject -> value.jsonToMap()
                    value is JSONArray -> jsonValueToKotlin(value)
                    value == JSONObject.NULL -> null
                    else -> value
                }
            }
            return map
        }

        // Intrinsic size of a row or column, taking the weights of the children into account
        @JvmStatic
        fun measureWeightedChildren(
            measurables: List<p1.k_2>,
            intrinsicMeasurable: p1.k_2.(Int) -> Int,
            crossAxisMeasurable: p1.k_2.(Int) -> Int,
            mainAxisAvailableSize: Int,
            mainAxisSpacing: Int,
            layoutOrientation: Int,
            intrinsicOrientation: Int
        ): Int = if (layoutOrientation == intrinsicOrientation) {
            // Unweighted children add up; weighted ones need the largest size per weight unit
            var otherSubSpaces = 0
            // Example with spacing 5: children of size 10 (weight 0), 20 (weight 1) and 30 (weight
            // 2) give otherSubSpaces 10 and weightUnitSpace 3. start is max(20 / 1, 30 / 2) = 20,
            // so the weighted part is 20 * 3 = 60 and the result is 10 + 60 + 2 * 5 = 80.
            var weightUnitSpace = 0f
            var start = 0
            var accumulatedCrossAxisSize = 0
            for (i in measurables.indices) {
                val measurable = measurables[i]
                val weight = weightOf(parentDataOf(measurable))

                val size = measurable.intrinsicMeasurable(mainAxisAvailableSize)
                // Negative weights match neither branch, so such a child adds nothing.
                if (weight == 0f) {
                    otherSubSpaces += size
                } else if (weight > 0f) {
                    weightUnitSpace += weight
                    val weightedSpace = (size / weight).roundToInt()
                    start = maxOf(start, weightedSpace)
                }
            }
            // Every weighted child is sized at the largest per-unit size times its own weight, so
            // the most demanding child fits.
            accumulatedCrossAxisSize += (start * weightUnitSpace).roundToInt()
            val remainingSpace = otherSubSpaces + accumulatedCrossAxisSize + (measurables.size - 1) * mainAxisSpacing
            remainingSpace
        } else {
            // Unweighted children are measured first; the space left is shared among the
            // weighted children in proportion to their weight.
            var remainingSubSpaces =
                mainAxisAvailableSize - minOf((measurables.size - 1) * mainAxisSpacing, mainAxisAvailableSize)
            // remainingSubSpaces above is the available size minus all spacing, and minOf keeps it
            // from going negative. Example: available 100 with spacing 10 and three children gives
            // 100 - 20 = 80.
            var accumulatedCrossAxisSize = 0
            var totalWeight = 0f
            for (i in measurables.indices) {
                val measurable = measurables[i]
                val weight = weightOf(parentDataOf(measurable))

                if (weight == 0f) {
                    // Each unweighted child takes at most what is left. Continuing the example, a
                    // child wanting 30 takes min(30, 80) = 30, leaving 50, and is measured across
                    // with 30.
                    val spaceAndIntrinsicSizeConstraints =
                        minOf(measurable.crossAxisMeasurable(Int.MAX_VALUE), remainingSubSpaces)
                    remainingSubSpaces -= spaceAndIntrinsicSizeConstraints
                    accumulatedCrossAxisSize = maxOf(
                        accumulatedCrossAxisSize,
                        measurable.intrinsicMeasurable(spaceAndIntrinsicSizeConstraints)
                    )
                } else if (weight > 0f) {
                    totalWeight += weight
                }
            }

            // Clamped at zero. With weights 1 and 3 the total is 4 and the unit is (50 /
            // 4).roundToInt() = 13, so those children are measured with 13 and 39. An unbounded
            // available size keeps the unit at Int.MAX_VALUE, and weighted children are then
            // measured with Int.MAX_VALUE.
            remainingSubSpaces = maxOf(remainingSubSpaces, 0)
            val weightUnit = if (totalWeight == 0f) {
                0
            } else if (mainAxisAvailableSize == Int.MAX_VALUE) {
                Int.MAX_VALUE
            } else {
                (remainingSubSpaces / totalWeight).roundToInt()
            }
            for (i in measurables.indices) {
                val measurable = measurables[i]
                val weight = weightOf(parentDataOf(measurable))

                if (weight > 0f) {
                    accumulatedCrossAxisSize = maxOf(
                        accumulatedCrossAxisSize,
                        measurable.intrinsicMeasurable(
                            if (weightUnit != Int.MAX_VALUE) (weightUnit * weight).roundToInt() else Int.MAX_VALUE
                        )
                    )
                }
            }
            accumulatedCrossAxisSize
        }

        @JvmStatic
        fun translateMatrix(matrix: FloatArray, posX: Float, posY: Float) {
            // Multiplies matrix on the right by a translation of (posX, posY, 0), changing only
            // indices 12 to 15. Example: the identity with posX 3 and posY 4 gets matrix[12] = 3
            // and matrix[13] = 4, and matrix[15] stays 1. Each line reads only entries 0 to 11
            // besides the one it writes, so the order of the four lines does not matter.
            matrix[12] = matrix[0] * posX + matrix[4] * posY + matrix[8] * 0f + matrix[12]
            matrix[13] = matrix[1] * posX + matrix[5] * posY + matrix[9] * 0f + matrix[13]
            matrix[14] = matrix[2] * posX + matrix[6] * posY + matrix[10] * 0f + matrix[14]
            matrix[15] = matrix[3] * posX + matrix[7] * posY + matrix[11] * 0f + matrix[15]
        }

        @JvmStatic
        fun addBackCallback(dispatcher: OnBackPressedDispatcher, owner: androidx.lifecycle.LifecycleOwner?, callback: (Any?) -> Unit) {
            // The callback is wrapped in androidx.activity.o_2 with true. With no owner it stays
            // registered until removed; with an owner the dispatcher ties it to that owner's
            // lifecycle.
            val onBackPressedCallback = androidx.activity.o_2(callback, true)
            if (owner == null) dispatcher.addCallback(onBackPressedCallback) else dispatcher.addCallback(owner, onBackPressedCallback)
        }

        @JvmStatic
        fun updateFavouritesWidget(
            context: Context,
            appWidgetManager: AppWidgetManager,
            appWidgetId: Int,
            widgetState: FavouritesWidgetState?
        ) {
            // Starts from the plain large layout, so Loading and any unmatched state, null
            // included, push that layout without binding anything. Every path ends in exactly one
            // updateAppWidget call for appWidgetId.
            var views = RemoteViews(context.packageName, R.layout.favourites_large_widget)
            when (widgetState) {
                is FavouritesWidgetState.Loading -> {}
                is FavouritesWidgetState.Content -> {
                    // Content expects a non-null items list with at least one element: slot 1
                    // reads index 0 directly, and the !! checks throw on null. Slots 2 and 3 get
                    // null when the list is shorter, along with their empty-view ids, while slot 1
                    // passes null for that id.
                    views = RemoteViews(context.packageName, R.layout.favourites_large_widget).apply {
                        val items = widgetState.items
                        FavouritesWidgetHelper.bindItem(
                            context,
                            this,
                            items?.get(0),
                            R.id.fav_item_1_cover_image,
                            R.id.fav_item_1_Logo,
                            R.id.fav_item_1_store_name,
                            R.id.fav_item_1_item_name,
                            R.id.fav_item_1_pickup_time,
                            R.id.fav_item_1_pickup_day,
                            R.id.fav_item_1,
                            null
                        )
                        val itemCount = items?.size
                        FavouritesWidgetHelper.bindItem(
                            context,
                            this,
                            if (itemCount!! > 1) items!![1] else null,
                            R.id.fav_item_2_cover_image,
                            R.id.fav_item_2_Logo,
                            R.id.fav_item_2_store_name,
                            R.id.fav_item_2_item_name,
                            R.id.fav_item_2_pickup_time,
                            R.id.fav_item_2_pickup_day,
                            R.id.fav_item_2,
                            R.id.empty_favourite_2
                        )
                        FavouritesWidgetHelper.bindItem(
                            context,
                            this,
                            if (items!!.size > 2) items[2] else null,
                            R.id.fav_item_3_cover_image,
                            R.id.fav_item_3_Logo,
                            R.id.fav_item_3_store_name,
                            R.id.fav_item_3_item_name,
                            R.id.fav_item_3_pickup_time,
                            R.id.fav_item_3_pickup_day,
                            R.id.fav_item_3,
                            R.id.empty_favourite_3
                        )
                        // The last-updated text, the ACTION_CONTENT_REFRESH button and the
                        // whole-widget click are set only in the Content state.
                        FavouritesWidgetHelper.setLastUpdated(
                            context,
                            this,
                            R.id.large_widget_last_updated,
                            widgetState.lastUpdated
                        )
                        setOnClickPendingIntent(
                            R.id.icon_refresh_large_widget, FavouritesWidgetHelper.actionPendingIntent(
                                context,
                                "ACTION_CONTENT_REFRESH"
                            )
                        )
                        setOnClickPendingIntent(R.id.large_widget, FavouritesWidgetHelper.widgetClickPendingIntent(context))
                    }
                }
                is FavouritesWidgetState.NothingAvailable -> {
                    // The error states share one layout and differ in description, button text and
                    // button intent. NothingAvailable and NoUser use errorButtonPendingIntent,
                    // NoFavourites uses the widget click intent, NoInternet uses ACTION_REFRESH
                    // and MyStoreUser uses ACTION_CUSTOMER_ACCOUNT.
                    views = RemoteViews(context.packageName, R.layout.favourites_widget_error_view).apply {
                        setTextViewText(R.id.errorDescription, context.getString(R.string.fav_widget_nothing_available))
                        setTextViewText(R.id.errorBtnAction, context.getString(R.string.fav_widget_nothing_available_btn))
                        setOnClickPendingIntent(R.id.errorBtnAction, FavouritesWidgetHelper.errorButtonPendingIntent(context))
                    }
                }
                is FavouritesWidgetState.NoFavourites -> {
                    views = RemoteViews(context.packageName, R.layout.favourites_widget_error_view).apply {
                        setTextViewText(R.id.errorDescription, context.getString(R.string.fav_widget_no_favourites))
                        setTextViewText(R.id.errorBtnAction, context.getString(R.string.fav_widget_no_favourites_btn))
                        setOnClickPendingIntent(R.id.errorBtnAction, FavouritesWidgetHelper.widgetClickPendingIntent(context))
                    }
                }
                is FavouritesWidgetState.NoUser -> {
                    views = RemoteViews(context.packageName, R.layout.favourites_widget_error_view).apply {
                        setTextViewText(R.id.errorDescription, context.getString(R.string.fav_widget_no_user))
                        setTextViewText(R.id.errorBtnAction, context.getString(R.string.fav_widget_no_user_btn))
                        setOnClickPendingIntent(R.id.errorBtnAction, FavouritesWidgetHelper.errorButtonPendingIntent(context))
                    }
                }
                is FavouritesWidgetState.NoInternet -> {
                    views = RemoteViews(context.packageName, R.layout.favourites_widget_error_view).apply {
                        setTextViewText(R.id.errorDescription, context.getString(R.string.fav_widget_no_internet))
                        setTextViewText(R.id.errorBtnAction, context.getString(R.string.fav_widget_no_internet_btn))
                        setOnClickPendingIntent(R.id.errorBtnAction,
                            FavouritesWidgetHelper.actionPendingIntent(context, "ACTION_REFRESH"))
                    }
                }
                is FavouritesWidgetState.MyStoreUser -> {
                    views = RemoteViews(context.packageName, R.layout.favourites_widget_error_view).apply {
                        setTextViewText(R.id.errorDescription, context.getString(R.string.fav_widget_mystore_user))
                        setTextViewText(R.id.errorBtnAction, context.getString(R.string.fav_widget_mystore_user_btn))
                        setOnClickPendingIntent(R.id.errorBtnAction,
                            FavouritesWidgetHelper.actionPendingIntent(context, "ACTION_CUSTOMER_ACCOUNT"))
                    }
                }
                else -> {}
            }
            appWidgetManager.updateAppWidget(appWidgetId, views)
        }

        @JvmStatic
        fun regionMatches(
            thisOffset: Int,
            otherOffset: Int,
            length: Int,
            other: ByteArray,
            buffer: ByteArray
        ): Boolean {
            // Compares length bytes of other from thisOffset with buffer from otherOffset and
            // returns false at the first difference. A length of 0 returns true without reading.
            // An index past either array throws ArrayIndexOutOfBoundsException.
            for (toSkip in 0 until length) {
                if (other[toSkip + thisOffset] != buffer[toSkip + otherOffset]) {
                    return false
                }
            }
            return true
        }

        @JvmStatic
        fun setVisibleOrGone(view: View, visibleOrGone: Boolean) {
            // GONE rather than INVISIBLE, so a hidden view also gives up its layout space.
            view.visibility = if (visibleOrGone) View.VISIBLE else View.GONE
        }

        @JvmStatic
        fun u.g.wrapReceiver(): u.h_2 {
            return u.h_2(this)
        }

        @JvmStatic
        fun appendObjectIdentity(
            value: Any?,
            stringBuilder: StringBuilder
        ) {
            // A null value appends "null". When simpleName is empty, as for an anonymous class,
            // the part of the full name after the last dot is used, so "pkg.Outer$1" gives
            // "Outer$1". The hex value is the identity hash, unaffected by any hashCode override,
            // and no closing brace is appended.
            if (value == null) {
                stringBuilder.append("null")
            } else {
                var simpleName = value.javaClass.simpleName
                if (simpleName.isEmpty()) {
                    simpleName = value.javaClass.name
                    val sep = simpleName.lastIndexOf('.')
                    if (sep > 0) simpleName = simpleName.substring(sep + 1)
                }
                stringBuilder.append(simpleName)
                stringBuilder.append('{').append(Integer.toHexString(System.identityHashCode(value)))
            }
        }

        @JvmStatic
        fun getDescriptorElementNames(descriptor: SerialDescriptor): Set<String> = when (descriptor) {
            is on.m_2 -> descriptor.b()
            else -> HashSet<String>(descriptor.elementsCount).apply {
                for (i in 0 until descriptor.elementsCount) {
                    add(descriptor.getElementName(i))
                }
            }
        }

        // Packs the first three buffered values into two codeword characters
        @JvmStatic
        fun encodeTriplet(
            context: yk.d_2,
            out: StringBuilder
        ) {
            // Values combine in base 40, bin = 1600 * v0 + 40 * v1 + v2 + 1, which is then split
            // into a high and a low byte. Example: 16, 11, 3 give 25600 + 440 + 3 + 1 = 26044,
            // stored as 101 and 188. Values from encodeChar never exceed 39, so the top is 64000,
            // below 65536. At least three values must be buffered; these three are removed after
            // writing.
            val bin = out[1].code * 40 + out[0].code * 1600 + out[2].code + 1
            val byte1 = (bin / 256).toChar()
            val byte2 = (bin % 256).toChar()
            val binBytes = charArrayOf(byte1, byte2)
            context.e.append(String(binBytes))
            out.delete(0, 3)
        }

        @JvmStatic
        fun mapIndexPlusOne(currentIndex: Int): Int {
            // Maps 0..6 to the next number; 7 and anything outside 0..6, negatives included, give
            // 0.
            return when (currentIndex) {
                0 -> 1
                1 -> 2
                2 -> 3
                3 -> 4
                4 -> 5
                5 -> 6
                6 -> 7
                else -> 0
            }
        }

        @JvmStatic
        fun checkOffsetCount(
            totalSize: Long,
            offset: Long,
            byteCount: Long
        ) {
            // Infix or binds tighter than <, so the first test is (offset or byteCount) < 0, which
            // is true when either is negative because the sign bit survives the or. Example:
            // totalSize 10, offset 4 and byteCount 7 fail the last test, since 10 - 4 = 6 < 7.
            // Comparing totalSize - offset, rather than offset + byteCount, keeps the sum from
            // overflowing.
            if (offset or byteCount < 0 || offset > totalSize || totalSize - offset < byteCount) {
                throw ArrayIndexOutOfBoundsException("size=$totalSize offset=$offset byteCount=$byteCount")
            }
        }

        @JvmStatic
        fun checkScrollConstraints(constraints: Long, scrollDirection: y.e0_2) {
            // Only Int.MAX_VALUE counts as unbounded. The vertical case reads it through j2.a_2.g
            // and every other direction through j2.a_2.h. The message lambda is evaluated only
            // when check fails, which throws IllegalStateException.
            if (scrollDirection == y.e0_2.Vertical) {
                check(j2.a_2.g(constraints) != Int.MAX_VALUE) {
                    "Vertically scrollable component was measured with an infinity maximum " +
                        "height constraints, which is disallowed. One of the common reasons is " +
                        "nesting layouts like LazyColumn and Column(Modifier.verticalScroll())." +
                        " If you want to add a header before the list of items please " +
                        "add a header as a separate item() before the main items() inside the " +
                        "LazyColumn scope. There are could be other reasons for this to happen: " +
                        "your ComposeView was added into a LinearLayout with some weight, you " +
                        "applied Modifier.wrapContentSize(unbounded = true) or wrote a custom " +
                        "layout. Please try to remove the source of infinite constraints in " +
                        "the hierarchy above the scrolling container."
                }
            } else {
                check(j2.a_2.h(constraints) != Int.MAX_VALUE) {
                    "Horizontally scrollable component was measured with an infinity maximum " +
                        "width constraints, which is disallowed. One of the common reasons is " +
                        "nesting layouts like LazyRow and Row(Modifier.horizontalScroll())." +
                        " If you want to add a header before the list of items please add a " +
                        "header as a separate item() before the main items() inside the " +
                        "LazyRow scope. There are could be other reasons for this to happen: " +
                        "your ComposeView was added into a LinearLayout with some weight, you " +
                        "applied Modifier.wrapContentSize(unbounded = true) or wrote a custom " +
                        "layout. Please try to remove the source of infinite constraints in " +
                        "the hierarchy above the scrolling container."
                }
            }
        }

        @JvmStatic
        fun kotlinx.coroutines.flow.StateFlow<*>.collectAsComposeState(composer: m0.h_2): m0.l1_2<Any?> {
            composer.e(-1439883919)
            val context = om.e_2.b
            // value is read once, before the composer work, and becomes the initial state. The
            // state is created once per slot as in rememberState and then passed, inside an m0.w2
            // with the producer, to m0.v0_2.c along with the flow and context. The four composer.e
            // calls are balanced by the four composer.D calls.
            val initial = value
            composer.e(-606625098)
            val producer = m0.x2_2(context, this, null)
            composer.e(-1703169085)
            composer.e(-492369756)
            var remembered = composer.f()
            if (remembered === m0.h_2.a_2.a) {
                remembered = createState(initial)
                composer.B(remembered)
            }
            composer.D()
            @Suppress("UNCHECKED_CAST")
            val state = remembered as m0.l1_2<Any?>
            m0.v0_2.c(this, context, m0.w2(producer, state, null), composer)
            composer.D()
            composer.D()
            composer.D()
            return state
        }

        @JvmStatic
        fun List<SerialDescriptor>?.toSerialDescriptors(): Array<SerialDescriptor> = when {
            // Null and empty lists both return the shared EMPTY_DESCRIPTORS; any other list is
            // copied to a fresh array in list order.
            this == null || this.isEmpty() -> EMPTY_DESCRIPTORS
            else -> this.toTypedArray()
        }

        /**
         * Returns a new 4x4 identity matrix.
         */
        @JvmStatic
        fun identityMatrix(): FloatArray {
            // A new array is built on every call, so callers may modify it without affecting other
            // callers.
            return floatArrayOf(
                1f, 0f, 0f, 0f,
                0f, 1f, 0f, 0f,
                0f, 0f, 1f, 0f,
                0f, 0f, 0f, 1f
            )
        }

        @JvmStatic
        fun derivedStateOf(
            calculation: () -> Any?
        ): m0.p0_2<Any?> = m0.p0_2(calculation)

        @JvmStatic
        fun u5.s.generationalId(): u5.l_2 = u5.l_2(a, t)
    }
}
