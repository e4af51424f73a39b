/*
 * A compound view that shows a question above a star bar with one star per answer label. Picking n
 * stars shows the nth label and passes n to the caller's callback. setData must run before the bar
 * sizes itself or reacts, and the two properties read back the text currently shown.
 */
package com.brilano.book.ui.widget

import android.content.Context
import android.graphics.BitmapFactory
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import com.brilano.book.R

class RatingStarWithQuestion: LinearLayout {

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    /**
     * Called by every constructor; inflating with attachToRoot true adds the layout's views as
     * children of this LinearLayout.
     */
    fun init(context: Context){
        LayoutInflater.from(context).inflate(R.layout.rating_star_with_question, this, true)
    }

    fun setData(question: String, answers: List<String>, ratingBarChange: RatingBarChange){
        findViewById<TextView>(R.id.question_tv)?.text = question
        val metrics = context.resources.displayMetrics
        val options = BitmapFactory.Options()
        BitmapFactory.decodeResource(resources, R.drawable.star_border_normal, options)
        // Height in pixels of the star drawable as BitmapFactory decodes it from resources; this
        // sets the bar's height.
        val itemHeight = options.outHeight
        val itemWidth = (31 * metrics.density).toInt()
        findViewById<RatingBar>(R.id.appraise_rating)?.apply {
            numStars = answers.size
            stepSize = 1f
            // Each star is 31 dp wide, so with density 2.0 and five answers the bar is 5 * 62 =
            // 310 px wide.
            layoutParams = LinearLayout.LayoutParams(answers.size * itemWidth, itemHeight)
            onRatingBarChangeListener = RatingBar.OnRatingBarChangeListener { ratingBar, rating, fromUser ->
                ratingBarChange.onChange(rating.toInt())
                // Rating 0 (the bar cleared) empties the label; rating 3 shows answers[2], since
                // stars count from 1 and the list from 0.
                if (rating.toInt() <= 0) {
                    this@RatingStarWithQuestion.findViewById<TextView>(R.id.rating_text_tv)?.text = ""
                } else {
                    this@RatingStarWithQuestion.findViewById<TextView>(R.id.rating_text_tv)?.text = answers[rating.toInt() - 1]
                }
            }
        }
    }

    /**
     * If the view is absent, the safe call yields null and toString turns it into the text "null";
     * answer behaves the same way.
     */
    val question: String
        get() = findViewById<TextView>(R.id.question_tv)?.text.toString()

    val answer: String
        get() = findViewById<TextView>(R.id.rating_text_tv)?.text.toString()

    interface RatingBarChange{
        fun onChange(index: Int)
    }
}
