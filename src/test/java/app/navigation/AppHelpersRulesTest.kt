package app.navigation

import android.util.Log
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import app.navigation.AppHelpers.Companion.jsonToMapDeep
import app.navigation.AppHelpers.Companion.mapToJson
import app.view.allViews
import java.math.BigDecimal
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AppHelpersRulesTest {
    private fun fails(block: () -> Unit) = runCatching(block).exceptionOrNull()

    @Test
    fun j99_viewHelpers() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val leaf = View(activity)
        val inner = FrameLayout(activity).apply { addView(leaf) }
        val root = FrameLayout(activity).apply { addView(inner) }
        assertEquals(listOf(root, inner, leaf), root.allViews.toList())
        AppHelpers.setVisibleOrGone(leaf, false)
        assertEquals(View.GONE, leaf.visibility)
        AppHelpers.setVisibleOrGone(leaf, true)
        assertEquals(View.VISIBLE, leaf.visibility)
        var backs = 0
        AppHelpers.addBackCallback(activity.onBackPressedDispatcher, activity) { backs++ }
        AppHelpers.addBackCallback(activity.onBackPressedDispatcher, null) { backs += 10 }
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(10, backs) // the last one added handles back
    }

    @Test
    fun j100_jsonRoundTrip() {
        val json = mapOf("a" to 1, "b" to listOf(true, null), 3 to "skipped").mapToJson()
        assertEquals("""{"a":1,"b":[true,null]}""", json.toString())
        val map = JSONObject("""{"a":"x","b":[1,null],"c":null,"d":{"e":2}}""").jsonToMapDeep()
        assertEquals(mapOf("a" to "x", "b" to listOf(1, null), "c" to null, "d" to mapOf("e" to 2)), map)
        assertEquals(1.5, AppHelpers.jsonValueToKotlin(BigDecimal("1.5")))
    }

    private fun c40(text: String) = yk.d_2(text).also { AppHelpers.INSTANCE.d(it) }.e.map { it.code }

    @Test
    fun j101_c40Encoding() {
        assertEquals(listOf(89, 233, 254), c40("ABC"))
        assertEquals(listOf(91, 11, 91, 11, 91, 11, 254), c40("AIMAIMAIM"))
        assertEquals(4, AppHelpers.INSTANCE.encodeChar('é', StringBuilder()))
        // one value left over with more than one codeword free
        assertTrue(fails { AppHelpers.INSTANCE.handleEndOfData(yk.d_2("A"), StringBuilder("\u000e")) } is IllegalStateException)
    }

    @Test
    fun j102_j103_loggerAndServiceHooks() {
        AppHelpers.INSTANCE.logDebug("hidden")
        AppHelpers.INSTANCE.logWarning("x", null)
        assertEquals(listOf(Log.WARN), ShadowLog.getLogsForTag("FirebaseCrashlytics").map { it.type })
        var request: wf.a_2? = null
        fun client(feature: Boolean) = object : qf.t_2() {
            override fun H(feature2: Any?) = feature
            override fun x(): Any = object : qf.o0_2 {
                override fun b0(request2: wf.a_2, callback: qf.j_2) { request = request2 }
                override fun a(): Any? = "legacy"
            }
        }
        val source = ig.h_2()
        AppHelpers.INSTANCE.accept(client(true), source)
        assertEquals(Long.MAX_VALUE to 0, request!!.maxUpdateAgeMillis to request!!.granularity)
        AppHelpers.INSTANCE.accept(client(false), source)
        assertEquals("legacy", source.result)
        assertNull(AppHelpers.INSTANCE.b(null, okhttp3.Response.Builder().code(401).message("")
            .request(okhttp3.Request.Builder().url("http://h/").build()).protocol(okhttp3.Protocol.HTTP_1_1).build()))
    }

    @Test
    fun j104_j105_scopeAndState() {
        val vm = object : androidx.lifecycle.l0_2() {}
        assertSame(AppHelpers.getViewModelScope(vm), AppHelpers.getViewModelScope(vm))
        val composer = object : m0.h_2 {
            var slot: Any? = m0.h_2.a_2.a
            override fun e(key: Int) {}
            override fun f() = slot
            override fun B(value: Any?) { slot = value }
            override fun D() {}
        }
        val state = AppHelpers.rememberState(1, composer)
        assertSame(state, AppHelpers.rememberState(2, composer))
        assertEquals(2, state.value)
        assertEquals(5, runBlocking { AppHelpers.flowOf { 5 }.first() })
    }

    @Test
    fun j106_layoutAndGeometry() {
        fun child(weight: Float, size: Int) = object : p1.k_2 { override fun x() = b0.a1_2(weight) } to size
        val kids = listOf(child(0f, 10), child(1f, 20), child(2f, 30))
        val sizes = kids.toMap()
        assertEquals(80, AppHelpers.measureWeightedChildren(kids.map { it.first }, { sizes[this]!! }, { sizes[this]!! }, 100, 5, 0, 0))
        val asked = ArrayList<Int>()
        AppHelpers.measureWeightedChildren(kids.drop(1).map { it.first }, { asked += it; 0 }, { 0 }, 90, 0, 0, 1)
        assertEquals(listOf(30, 60), asked)
        val m = AppHelpers.identityMatrix().also { AppHelpers.translateMatrix(it, 3f, 4f) }
        assertEquals(AppHelpers.packFloats(4f, 6f), AppHelpers.transformPoint(m, AppHelpers.packFloats(1f, 2f)))
        assertEquals(0x3F80000040000000L, AppHelpers.packFloats(1f, 2f))
        assertTrue(fails { AppHelpers.checkScrollConstraints(Int.MAX_VALUE.toLong(), y.e0_2.Vertical) } is IllegalStateException)
    }

    @Test
    fun j107_miscHelpers() {
        AppHelpers.checkOffsetCount(10, 2, 3)
        assertEquals("size=10 offset=8 byteCount=3", fails { AppHelpers.checkOffsetCount(10, 8, 3) }!!.message)
        assertEquals(4 to 0, AppHelpers.mapIndexPlusOne(3) to AppHelpers.mapIndexPlusOne(7))
        val names = buildClassSerialDescriptor("X") { element<Int>("a"); element<Int>("b") }
        assertEquals(setOf("a", "b"), AppHelpers.getDescriptorElementNames(names))
        assertEquals(u5.l_2("w", 2), with(AppHelpers) { u5.s("w", 2).generationalId() })
    }
}
