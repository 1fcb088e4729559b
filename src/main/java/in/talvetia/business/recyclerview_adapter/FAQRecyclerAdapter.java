/*
 * Shows the FAQ as one text row per question: the question in bold heading markup with the search
 * query highlighted, and the answer below it. questionArrayList and answerArrayList are
 * index-aligned and come from QuestionAnswer. filter rebuilds both lists from QuestionAnswer, and
 * getItemCount reports their size, which onBindViewHolder uses as its bound check.
 */
package in.talvetia.business.recyclerview_adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import in.talvetia.business.Util.Utility;
import in.talvetia.business.adapter.ViewHolderFactory;
import in.talvetia.business.data.QuestionAnswer;
import in.talvetia.business.model.holder.TextViewSingleWordModel;

import java.util.ArrayList;
import java.util.Locale;

public class FAQRecyclerAdapter extends RecyclerView.Adapter<TextViewSingleWordModel> {

    Activity context;
    LayoutInflater layoutInflater;
    ArrayList<String> questionArrayList;
    ArrayList<String> answerArrayList;
    private int SizeOfList;
    /**
     * Lowercased query from filter; it is passed to colorfullText, along with its length, when a
     * row is bound.
     */
    String matching = "";

    @Override
    public int getItemViewType(int position) {
        return ViewHolderFactory.TYPE.VIEW_TEXT_SINGLE_WORD;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public FAQRecyclerAdapter(Activity context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);

        questionArrayList = QuestionAnswer.getQuestionArrayList();
        answerArrayList = QuestionAnswer.getAnswerArrayList();
    }

    @Override
    public TextViewSingleWordModel onCreateViewHolder(ViewGroup parent, int viewType) {


        return new TextViewSingleWordModel(layoutInflater, parent);
    }

    @Override
    public void onBindViewHolder(TextViewSingleWordModel holder, int position) {


        if (position <= SizeOfList) {


            Spanned content;
            // The highlighted question is concatenated into an HTML string, followed by the answer
            // and a line break, and the whole string is parsed back with Html.fromHtml.
            content = Html.fromHtml("<" +
                    "strong><h4>" + Utility.colorfullText(questionArrayList.get(position),
                    questionArrayList.get(position).toLowerCase().indexOf(matching),
                    matching.length()) + "</h4></strong>" +
                    answerArrayList.get(position) +

                    "<br>");



            holder.textView.setText(content);

        }

    }

    @Override
    public int getItemCount() {
        SizeOfList = questionArrayList.size();
        return SizeOfList;
    }

    /**
     * A row is kept when its question or answer contains the query, both compared lowercased. An
     * empty query reassigns both lists to what QuestionAnswer returns. For example, "bill" keeps
     * any question or answer containing "Bill".
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        matching = charText;
        questionArrayList.clear();
        answerArrayList.clear();
        if (charText.length() == 0) {
            questionArrayList = QuestionAnswer.getQuestionArrayList();
            answerArrayList = QuestionAnswer.getAnswerArrayList();
        } else {
            for (int i = 0; i < QuestionAnswer.getQuestionArrayList().size(); i++) {

                if (QuestionAnswer.getQuestionArrayList().get(i).toLowerCase(Locale.getDefault()).contains(charText) || QuestionAnswer.getAnswerArrayList().get(i).

                        toLowerCase(Locale.getDefault())

                        .contains(charText)) {

                    questionArrayList.add(QuestionAnswer.getQuestionArrayList().get(i));
                    answerArrayList.add(QuestionAnswer.getAnswerArrayList().get(i));

                }

            }
        }
        notifyDataSetChanged();
    }
}
