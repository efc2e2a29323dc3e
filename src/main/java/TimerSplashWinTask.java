import java.util.TimerTask;

/**
 * Timer task that periodically re-shows the engine edit warning; run executes on the Timer thread.
 */
public class TimerSplashWinTask extends TimerTask
{
  private int timerInterval;
  private PromosWindow pWinRef;
   public  EnginEditWarn pWarnDlg ; // warning dialog currently shown
  private static boolean bIni = false;  // first run seen: only for logging

  public TimerSplashWinTask(int timeInterval, PromosWindow pWin)
  {
  timerInterval = timeInterval;
  pWinRef = pWin;
  pWarnDlg = null;
  }

  public void run()
  {
      // bIni is static, so only the first run of any instance skips the warning.
      if( bIni == false )
	  {
         System.out.println("=====> timer 1st run, delay sec="+timerInterval/1000) ;
         bIni=true;
 } else
{
         System.out.println("=====> timer repeat, delay sec="+timerInterval/1000) ; // logger
	// A warning is created only if none is held; an existing one is just refocused.
	if( pWarnDlg == null ) 
	{
	pWarnDlg = new EnginEditWarn( pWinRef.appletFrame, pWinRef, pWinRef.applet, false );
	pWinRef.PlaceFrameOnscreen(pWarnDlg, false);
	pWarnDlg.setVisible(true);
	}

// requestFocus von EnginEditWarn wenns schon offen ist aber ins Hintertreffen geriet!:
             pWarnDlg.requestFocus();
}
}

}
