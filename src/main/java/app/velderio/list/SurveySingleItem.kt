package app.velderio.list

import velnedex.corp.velderio.core.data.ListItem.ItemType

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import account.AccountData
import velnedex.corp.velderio.client.R
import velnedex.corp.velderio.client.VelderioClient
import velnedex.corp.velderio.core.data.ListItemOneQuestionSurvey

/**
 * A one-question survey whose answers are buttons: a tap on one submits it at once. The close
 * button and a submission both mark the survey as seen, so it is not offered again.
 */
open class SurveySingleItem(data: ListItemOneQuestionSurvey) : VelderioListItem<ListItemOneQuestionSurvey, SurveySingleItem.SurveyHolder>(data) {

    override fun getType(): ItemType = ItemType.ONE_QUESTION_SURVEY

    /**
     * The survey's first question; the page chose the survey by it.
     */
    fun question(): AccountData.Question? = item.surveyData.targeting?.questions?.firstOrNull()

    override fun bindViewHolder(holder: SurveyHolder, position: Int, recyclerView: RecyclerView?) {
        val question = question()
        holder.questionView.text = question?.text
        holder.closeButton.setOnClickListener { finish() }
        holder.submitButton.visibility = View.GONE
        // Answer views are rebuilt on each bind, since recycled holders may carry another survey.
        holder.answersContainer.removeAllViews()
        question?.answers?.forEach { answer ->
            val answerView = TextView(holder.context)
            answerView.text = answer.text
            answerView.setOnClickListener { submit(mapOf(question.id to answer.id)) }
            holder.answersContainer.addView(answerView)
        }
    }

    /**
     * Reports the interaction, sends the answers keyed by question id, then closes the survey.
     */
    fun submit(selections: Map<String, String>) {
        item.notifySurveyStarted()
        VelderioClient.getInstance().viewConfig.submitSurvey(item.surveyData.id, selections)
        finish()
    }

    fun finish() {
        VelderioClient.getInstance().localSettings.setLastUsername(item.surveyData.id)
        item.notifySurveyDismissed()
    }

    class SurveyHolder(view: View, type: ItemType) : BaseViewHolder(view, type) {
        val questionView: TextView = view.findViewById(R.id.surveyQuestion)
        val answersContainer: ViewGroup = view.findViewById(R.id.surveyAnswers)
        val closeButton: View = view.findViewById(R.id.surveyClose)
        val submitButton: View = view.findViewById(R.id.surveySubmit)
    }
}
