// Stand-ins for Compose foundation's RowColumnParentData, cross-axis alignment and RowColumnMeasurePolicy.
package b0

class a1_2(var a: Float)

class m_2

class x0_2(val orientation: Int, val arrangement: wm.p_2, val arrangementSpacing: Float, val crossAxisAlignment: m_2?)
