/*
 * Hosts a search header as this fragment's header view and relays its text edits and soft-keyboard
 * changes to a listener the presenter registers. Typing runs the header's TextWatcher, which
 * restyles the field and its chip background and then calls the header's TextListener, which
 * forwards to searchListener. A global layout listener on rootView compares the visible window
 * height between layouts to report when the keyboard shows or hides. createHeaderView must run
 * before any setter that touches searchHeader, and onViewCreated before onDestroyView, because
 * both fields are lateinit.
 */
package app.valtaren

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import app.lobby.DensityUtils
import resources.ResourceUtils
import app.tabs.HeaderView
import velnedex.corp.velderio.client.R
import velnedex.corp.velderio.client.ui.header.MainFragmentHeaderView
import velnedex.corp.velderio.core.StringUtils
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenPresenter
import velnedex.corp.velderio.core.bet_browser_new.sport.search.SportSearchView

open class SearchFragment : ValtaRenFragment<ValtaRenPresenter<SportSearchView>, SportSearchView>(), SportSearchView {

    private lateinit var searchHeader: SearchHeaderView

    /**
     * Null until the presenter calls setVisibilityListener; every forward uses a safe call, so
     * text and keyboard events before then are dropped.
     */
    private var searchListener: SportSearchView.VisibilityListener? = null
    private lateinit var keyboardListener: ViewTreeObserver.OnGlobalLayoutListener

    override fun setSearchText(text: String) {
        searchHeader.input.setText(text)
        // Puts the cursor after the last character, e.g. "abc" gives selection 3; setText also
        // fires the TextWatcher, so the listener receives the new text.
        searchHeader.input.setSelection(text.length)
    }

    override fun setVisibilityListener(listener: SportSearchView.VisibilityListener) {
        this.searchListener = listener
    }

    override fun getPresenterView(): SportSearchView {
        return this
    }

    override fun setSearchHint(hint: String) {
        searchHeader.input.hint = hint
    }

    override fun setDisclaimer(text: String) {
        // Empty or null-like text hides the subtitle with GONE, so it takes no space in the
        // header.
        searchHeader.subtitle.visibility = if (StringUtils.isEmpty(text)) View.GONE else View.VISIBLE
        searchHeader.subtitle.text = text
    }

    /**
     * Hides the soft keyboard for the input's window; the typed text is left as it is.
     */
    override fun clearInput() {
        searchHeader.input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)?.let {
            (it as InputMethodManager).hideSoftInputFromWindow(searchHeader.input.windowToken, 0)
        }
    }

    override fun clearSearch() {
        // Focus comes first so the keyboard has a focused view to attach to.
        searchHeader.input.requestFocus()
        searchHeader.input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)?.let {
            (it as InputMethodManager).showSoftInput(searchHeader.input, 0)
        }
    }

    override fun createHeaderView(): MainFragmentHeaderView {
        // searchListener is read at call time, so a listener set after the header is built still
        // receives text changes.
        searchHeader = SearchHeaderView(requireActivity(), object : SportSearchView.TextListener {
            override fun onTextChanged(text: String) {
                searchListener?.onTextChanged(text)
            }
        })
        return searchHeader
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        with(searchHeader) {
            // Detaches the same watcher instance added in the header's init, so onQueryChanged
            // stops running for this view.
            input.removeTextChangedListener(textChangeListener)
        }
        // Must be the instance added in onViewCreated, or the observer keeps calling it.
        rootView.viewTreeObserver.removeOnGlobalLayoutListener(keyboardListener)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Detects the soft keyboard by watching the visible window height shrink or grow
        keyboardListener = object : ViewTreeObserver.OnGlobalLayoutListener {
            // Reused on every layout pass instead of allocating a new Rect.
            private val visibleFrame = Rect()
            // Zero means no reading yet, so the first layout only records the height without
            // reporting.
            private var lastHeight = 0

            override fun onGlobalLayout() {
                rootView.getWindowVisibleDisplayFrame(visibleFrame)
                val currentHeight = visibleFrame.height()
                // E.g. heights 1800 then 1000 mean the frame shrank, reported as keyboard shown;
                // 1000 back to 1800 reports hidden; an unchanged height reports nothing.
                if (lastHeight != 0) {
                    if (lastHeight > currentHeight) {
                        searchListener?.onVisibilityChanged(true)
                    } else if (lastHeight < currentHeight) {
                        searchListener?.onVisibilityChanged(false)
                    }
                }
                lastHeight = currentHeight
            }
        }
        rootView.viewTreeObserver.addOnGlobalLayoutListener(keyboardListener)
    }

    /**
     * Header body with an input chip, clear and close buttons and a subtitle; its setters leave
     * out the title and icons of the base header.
     */
    open class SearchHeaderView(ctx: Context, val listener: SportSearchView.TextListener?) : MainFragmentHeaderView(ctx) {

        /**
         * Only afterTextChanged does work: it passes the whole current text to onQueryChanged.
         */
        val textChangeListener: TextWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                onQueryChanged(s.toString())
            }
        }

        val inputContainer: View

        val inputBackground: ChipBackgroundDrawable

        val input: EditText

        val clear: View

        val close: View

        val subtitle: TextView

        init {
            // Inflated without attaching, then added to container once every field is bound.
            val layout = LayoutInflater.from(context).inflate(R.layout.layout_search_header, container, false)
            inputContainer = layout.findViewById(R.id.input_container)
            // Owned by this header; onQueryChanged toggles its selected state.
            inputBackground = ChipBackgroundDrawable(context)
            inputContainer.background = inputBackground
            input = layout.findViewById<View>(R.id.search_tv) as EditText
            input.addTextChangedListener(textChangeListener)
            clear = layout.findViewById(R.id.clear_search_query)
            clear.setOnClickListener { clearText(it) }
            close = layout.findViewById(R.id.close_search)
            close.setOnClickListener { onCloseClicked(it) }
            subtitle = layout.findViewById<View>(R.id.subtitle) as TextView
            container.addView(layout)
        }

        private fun clearText(v: View) {
            input.setText("")
        }

        private fun onCloseClicked(view: View?) {
            navigation.goBack()
        }

        /**
         * Non-empty text shows the clear button, the selected stroke and bold text; empty text
         * reverses all three; either way the query then goes to the listener.
         */
        fun onQueryChanged(query: String) {
            if (query.isEmpty()) {
                clear.visibility = View.GONE
                inputBackground.setSelected(false)
                // setSelected only stores the flag, so the drawable must be invalidated to redraw.
                inputBackground.invalidateSelf()
                input.setTypeface(input.typeface, Typeface.NORMAL)
            } else {
                clear.visibility = View.VISIBLE
                inputBackground.setSelected(true)
                inputBackground.invalidateSelf()
                input.setTypeface(input.typeface, Typeface.BOLD)
            }
            listener?.onTextChanged(query)
        }

        /**
         * Left empty so the search header shows no title.
         */
        override fun setTitleWithStyle(title: String, italic: Boolean) {}

        /**
         * Left empty so no header icons are added.
         */
        override fun addIcon(iconAction: HeaderView.HeaderAction) {}
    }

    /**
     * Rounded-rectangle chip: a fill, then a stroke that glows in the selected color when
     * selected.
     */
    class ChipBackgroundDrawable(private val context: Context, isSelected: Boolean = false) : Drawable() {

        private val paint: Paint = Paint().apply {
            isAntiAlias = true
            strokeWidth = DensityUtils.dpToPx(context, 1f).toFloat()
            style = Paint.Style.STROKE
        }
        private val bounds: RectF = RectF()
        private val cornerRadius: Float = DensityUtils.dpToPx(context, 6f).toFloat()
        private val shadowRadius: Float = DensityUtils.dpToPx(context, 6f).toFloat()
        private var selected: Boolean = isSelected
        private var chipAlpha: Int = 255

        override fun draw(canvas: Canvas) {
            // Insets by the stroke width so the stroke stays inside the bounds, e.g. 1dp at
            // density 3 gives 3px on each side.
            val inset = paint.strokeWidth
            bounds.set(getBounds().left + inset, getBounds().top + inset, getBounds().right - inset, getBounds().bottom - inset)
            paint.style = Paint.Style.FILL
            // Clears any shadow left from the previous stroke pass so the fill has no glow.
            paint.setShadowLayer(0f, 0f, 0f, Color.TRANSPARENT)
            paint.color = ResourceUtils.getColor(context, R.color.search_input_background)
            // Scales the color's own alpha by chipAlpha, e.g. 255 with chipAlpha 128 gives 128.
            paint.alpha = paint.alpha * chipAlpha / 255
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint)

            paint.style = Paint.Style.STROKE
            if (selected) {
                val color = ResourceUtils.getColor(context, R.color.search_input_stroke_selected)
                // A shadow in the stroke color around the outline draws the selected glow.
                paint.setShadowLayer(shadowRadius, 0f, 0f, color)
                paint.color = color
            } else {
                paint.color = ResourceUtils.getColor(context, R.color.search_input_stroke)
            }
            paint.alpha = paint.alpha * chipAlpha / 255
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint)
        }

        fun setSelected(selected: Boolean) {
            this.selected = selected
        }

        override fun setAlpha(alpha: Int) {
            // Stored rather than set on the paint, because draw resets paint color and alpha on
            // each pass.
            chipAlpha = alpha
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            paint.colorFilter = colorFilter
        }

        override fun getOpacity(): Int {
            // Reported translucent since the corners are transparent and the alpha can be lowered.
            return PixelFormat.TRANSLUCENT
        }
    }
}
