package app.velderio.list

import android.view.View
import android.widget.CheckBox

import androidx.recyclerview.widget.RecyclerView

import velnedex.corp.velderio.core.data.ListItemOneQuestionSurvey

/**
 * A one-question survey whose answers are ticked and then sent with the submit button. The first
 * tick reports the survey as started, so the page keeps it across refreshes.
 */
class SurveyMultiItem(data: ListItemOneQuestionSurvey) : SurveySingleItem(data) {

    override fun bindViewHolder(holder: SurveyHolder, position: Int, recyclerView: RecyclerView?) {
        val question = question()
        holder.questionView.text = question?.text
        holder.closeButton.setOnClickListener { finish() }
        holder.answersContainer.removeAllViews()
        val ticked = LinkedHashSet<String>()
        question?.answers?.forEach { answer ->
            val answerView = CheckBox(holder.context)
            answerView.text = answer.text
            answerView.setOnCheckedChangeListener { _, checked ->
                if (checked) ticked.add(answer.id) else ticked.remove(answer.id)
                item.notifySurveyStarted()
                holder.submitButton.isEnabled = ticked.isNotEmpty()
            }
            holder.answersContainer.addView(answerView)
        }
        holder.submitButton.visibility = if (question != null) View.VISIBLE else View.GONE
        holder.submitButton.isEnabled = false
        // The ticked answer ids go under the question id, joined by commas.
        holder.submitButton.setOnClickListener { submit(mapOf(question!!.id to ticked.joinToString(","))) }
    }
}
