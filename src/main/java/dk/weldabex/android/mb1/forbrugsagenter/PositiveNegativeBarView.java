package dk.weldabex.android.mb1.forbrugsagenter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import dk.weldabex.android.mb1.R;

/**
 * Two rows, each made of a coloured bar and a filler that share the width through layout weights.
 */
public class PositiveNegativeBarView extends LinearLayout{

	//Layout positivenegativebar

    public PositiveNegativeBarView(Context context, AttributeSet attrs) {
            super(context, attrs);
            init(context);
    }

    public PositiveNegativeBarView(Context context) {
            super(context);
            init(context);
    }

   private void init(Context context){
            final LayoutInflater inflater = (LayoutInflater) context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(R.layout.positivenegativebar, this, true);
  }
   //TODO: have the text on both sides and have color of the one with less having white and other transparent (maybe not possible with views as simple as this clash with transparent and color views?)
   public void setValues(double incomeTotal, double expenditureTotal, String expenditure, String income){
	   // The weights cross over: each bar's filler is weighted by the other total. With income 300
	   // and expenditure 100, the positive bar takes 300/400 = 75% of the width and the negative
	   // bar 25%. Widths are 0, so only the weights decide.
	   LayoutParams lm = new LayoutParams(0, LayoutParams.MATCH_PARENT, (float)expenditureTotal);
	   findViewById(R.id.positive_percentage_filler).setLayoutParams(lm);
	   lm = new LayoutParams(0, LayoutParams.MATCH_PARENT, (float)incomeTotal);
	   findViewById(R.id.positive_percentage).setLayoutParams(lm);
	   TextView tv = (TextView)findViewById(R.id.positive_text);
	   tv.setText(income);
	   lm =new LayoutParams(0, LayoutParams.MATCH_PARENT, (float)incomeTotal);
	   findViewById(R.id.negative_percentage_filler).setLayoutParams(lm);
	   lm =new LayoutParams(0, LayoutParams.MATCH_PARENT, (float)expenditureTotal);
	   findViewById(R.id.negative_percentage).setLayoutParams(lm);
	   tv = (TextView)findViewById(R.id.negative_text);
	   tv.setText(expenditure);
   }
}
