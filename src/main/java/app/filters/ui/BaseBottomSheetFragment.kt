package app.filters.ui

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/** The app's bottom sheets; their view models come from the hosting activity's factory. */
open class BaseBottomSheetFragment : BottomSheetDialogFragment()
