/*
 * Activity that lets the user pick the stack's display precision with a seek bar. It reads
 * MaxPrecision (default 9) and Precision (default 5) from its launching intent and keeps a label
 * in step with the bar. OK writes the value to the shared stack and invalidates the LCD so it
 * redraws; Cancel closes without changes.
 */
package net.jalsaza.objs;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TextView;

public class CalcPrecisionSettings extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener
{
	private final static String _fmt = "Stack precision: %d";
	private SeekBar _sbPrecision;
	private TextView _txPrecision;
	private Button _btnOk;
	private Button _btnCancel;
	
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.precision);
        _sbPrecision = (SeekBar)findViewById(R.id.sbPrecision);
        _txPrecision = (TextView)findViewById(R.id.txPrecision);
        _btnOk = (Button)findViewById(R.id.btnOkPrecision);
        _btnOk.setOnClickListener(this);
        _btnCancel = (Button)findViewById(R.id.btnCancelPrecision);
        _btnCancel.setOnClickListener(this);
        int maxprec = getIntent().getIntExtra("MaxPrecision", 9);
        int prec = getIntent().getIntExtra("Precision", 5);
        // The maximum is set before the progress so the initial value is not clamped to the bar's
        // previous range.
        _sbPrecision.setMax(maxprec);
    	_sbPrecision.setProgress(prec);
    	_sbPrecision.setOnSeekBarChangeListener(this);
    	_txPrecision.setText(String.format(_fmt, prec));
        TableLayout tableLayout = (TableLayout)findViewById(R.id.tlPrecision);
        tableLayout.setStretchAllColumns(true);
    }

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.btnOkPrecision)
		{
			// Progress runs from 0 to MaxPrecision, so 0 is a possible precision.
			CalcHandler.getStack().setPrecision(_sbPrecision.getProgress());
			CalcHandler.getLCD().invalidate();
			finish();
		}
		else if(v.getId()==R.id.btnCancelPrecision)
			finish();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
			
		_txPrecision.setText(String.format(_fmt, progress));
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
