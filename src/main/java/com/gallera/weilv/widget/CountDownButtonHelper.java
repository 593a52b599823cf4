/*
 * Drives a countdown on a Button with Android's CountDownTimer. start disables the button and
 * starts the timer, and each tick rewrites the text with the seconds left. Finishing or stop
 * re-enables the button and calls the optional OnFinishListener.
 */
package com.gallera.weilv.widget;

import android.os.CountDownTimer;
import android.util.Log;
import android.widget.Button;

public class CountDownButtonHelper {

    private CountDownTimer countDownTimer ;
    private Button button ;
    private OnFinishListener listener ;

    public CountDownButtonHelper ( final Button button , final String defaultString , int total , int interval ) {
        this.button = button ;
    	// 第一个参数是总得时间,第二个参数是间隔时间,都是毫秒为单位
        this.countDownTimer = new CountDownTimer ( total * 1000 , interval * 1000 - 10 ) {
			// 每隔countDownInterval毫秒执行一次onTick()
            public void onTick ( long millisUntilFinished ) {
               // Adding 15 ms before the integer division keeps a tick that arrives just under a
               // whole second on that second, e.g. 58990 ms shows 59 rather than 58.
               button.setText( defaultString + "(" + ( millisUntilFinished + 15 ) / 1000 + "秒)" );

                Log.d ( "CountDownButtonHelper" , "time = " + millisUntilFinished + " text = " + ( millisUntilFinished + 15 ) / 1000 );
            }
            // 计时完毕的方法
            public void onFinish () {
                // 重新设置显示内容
            	button.setEnabled( true );
               button.setText( defaultString );

                // 通知结束监听
                if ( listener != null ) {
                    listener.onFinish () ;
                }
            }
        };
    }
    
    public CountDownButtonHelper ( final Button button  , int total) {
    	this.button = button ;
    	// 第一个参数是总得时间,第二个参数是间隔时间,都是毫秒为单位
    	this.countDownTimer = new CountDownTimer ( total * 1000 , 990 ) {
    		// 每隔countDownInterval毫秒执行一次onTick()
    		public void onTick ( long millisUntilFinished ) {
    			button.setText( ( millisUntilFinished + 15 ) / 1000 + "秒后可重发" );

    			Log.d ( "CountDownButtonHelper" , "time = " + millisUntilFinished + " text = " + ( millisUntilFinished + 15 ) / 1000 );
    		}
    		// 计时完毕的方法
    		public void onFinish () {
    			// Unlike the first constructor, this does not restore the text, so the button
    			// keeps the last tick's text.
    			button.setEnabled( true );

    			// 通知结束监听
    			if ( listener != null ) {
    				listener.onFinish () ;
    			}
    		}
    	};
    }
    

    public void start() {
        button.setEnabled( false );
        this.countDownTimer.start();
    }

    public void stop () {
        button.setEnabled (  true );
        // cancel does not run the timer's onFinish, so stop re-enables the button and notifies the
        // listener itself, leaving the text as the last tick set it.
        this.countDownTimer.cancel () ;

        if ( listener != null ) {
            listener.onFinish () ;
        }
    }

    public void setOnFinishListener ( OnFinishListener listener ) {
        this.listener = listener ;
    }

    public interface OnFinishListener {
        void onFinish () ;
    }
}
