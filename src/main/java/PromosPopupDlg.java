/*
 * Builds and runs one of four input dialogs, chosen by dlgtyp: start time and date, a single
 * value, a time window in minutes, or a filter with a two-row date range and several switchable
 * criteria. The second constructor splits the param string on '|' and reads its tokens strictly in
 * order to label and fill the components for that type. The AWT listener methods validate what is
 * typed, clicked or scrolled, then pass the result to one of threadPar's send methods and close
 * through cleanUp. Timefocus records which time or date field has focus, so scrollbar steps go to
 * the right field. A PromosCalDlg calendar can write a picked date back, and bTodayCal selects
 * which date row receives it.
 */
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Scrollbar;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;

//------------------------------------------------------------------------------------------------
// Die Klasse PromosPopupDlg realisiert die Eingabedialoge (Zeit/Datum, Wert,
// Zeitfenster, Filter). Die Eingaben werden an den PromosThread gesendet.
// Die Überprüfung der Zeit und Datumseingaben stoßen der AdjustmentListener und
// der KeyListener an  (l-Klick auf Up/Dwn button, Eingabe von Zeichen + cursor)
//------------------------------------------------------------------------------------------------

public class PromosPopupDlg extends Dialog
  implements ActionListener, KeyListener, MouseListener,
			 FocusListener, ItemListener { 
  /**
   * Set only by the first constructor; the second constructor stores null here and uses parwin
   * instead.
   */
  protected PromosWindow parwinD;	//Daten-Dialog
  /**
   * Id handed unchanged to every threadPar send call, together with dlgsubtyp.
   */
  protected int objId;
  private PromosApplet applet;
  private Frame parFram;
  /**
   * Taken from pwin.threadW by the second constructor and left null by the first, so the send
   * paths need an instance built the second way.
   */
  protected PromosThread threadPar;
  protected PromosWindow parwin;
  private GridBagConstraints gbc;
  private Panel panelText;
  /**
   * Created on the first startCalender call and reused on later calls; cleanUp hides and disposes
   * it together with this dialog.
   */
  private PromosCalDlg calDlg;
  /**
   * True when the calendar was opened for the first date row (txtTT/txtMM/txtYY), false for the
   * second row (txtTTy/txtMMy/txtYYy); the picked date is written into that row.
   */
  private boolean bTodayCal;
  /**
   * passw and users are set to null on Cancel and Escape and returned by getUserStr/getPasswStr;
   * CalendTitle is the title given to the calendar dialog.
   */
  private String passw, users, sDefault, CalendTitle, wtitle;
  /**
   * Request string passed to the first constructor, stored unparsed.
   */
  public String reqParmStr;

  private TextField textVal;						// for dlgtyp 4
  private TextField textFilDMS, textFilTxt,			// for dlgtyp 7
      textFilLin, textFilGr;
  /**
   * The fields ending in 'y' form the second date row of the filter dialog; the others are the
   * first row, or the single date row of the start time dialog.
   */
  private TextField txthh, txtmm, txtss, txtTTy,	// for dlgtyp 3+7
  					txtMM, txtYY, txtTT,
  					txtMMy, txtYYy;

  /**
   * Code from IndexOfField for the focused field: 1..3 for hour, minute and second, 4..6 for the
   * first date row, 7..9 for the second, 0 for none. The scrollbar steps a value only for 1..3.
   */
  private int Timefocus;

  private Button buttonOK, buttonAbb, buttonChgPassw, butCalDef, butLogout;
  private Checkbox ckbZeit, ckbDMS, ckbTxt, ckbPrio, ckbAlm, ckbLin;
  /**
   * Read from param tokens equal to "1"; a locked section stays disabled whatever its checkbox
   * says, because showInpAllComp skips it.
   */
  private boolean bDMSlock, bTXTlock, bPRIlock, bGRPlock;
  private Choice choiCalDef, choiCalDefY, choiPrioDef;

  /**
   * Range 0..1000, recentred to 500 after every step, so both arrows always produce a change that
   * can be detected.
   */
  private Scrollbar scrollbar;
  /**
   * Reference value 500 used to tell an upward step from a downward one.
   */
  private int scrollVal;
  private boolean modalWin;
  private byte winAlarmP;
  /**
   * dlgtyp chooses the constructor branch and the handler branches; dlgsubtyp varies the layout
   * and is forwarded to threadPar.
   */
  private int dlgtyp, dlgsubtyp;
  /**
   * One tokenizer over the whole param string, shared by all branches; each nextTok call takes the
   * next field, so the order of calls must match the order in which the sender writes them.
   */
  private StringTokenizer st;
  /**
   * Created lazily by GetCurrCalVal and then kept, so every default value comes from the moment of
   * that first call.
   */
  private Calendar calendar;

  /**
   * Result holder for getLabelValue: the label text and the value after '='.
   */
  public class LabValStrukt {
	public String sLab = ""; /*NLS*/
	public String sVal = "";/*NLS*/
  }

/** Konstruktor für eine Eingaberequester-Zeile */
  public PromosPopupDlg(PromosWindow pwin, Frame parent, String title, String ReqParm,
  						boolean modal) {
	// This constructor only stores the window, title and request string; it builds no components,
	// layout or listeners.
	super(parent, title, modal);
	parwinD = pwin;
	wtitle = title;
	reqParmStr = ReqParm;
	applet = null;
	threadPar = null;
	parFram = parent;
  }

/** Konstruktor für alle anderen DialogTypen  */
  public PromosPopupDlg(int typ, int subtyp,
				  PromosWindow pwin, PromosApplet app, Frame parent, String title,
      			  boolean modal, byte winalarm, String param, int id) {

	super(parent, title, modal);
	wtitle = title;
	parwinD = null;
	applet = app;
	parwin = pwin;
	parFram = parent;
	// pwin must be non-null here, because its thread is read directly.
	threadPar = pwin.threadW;
	modalWin = modal;
	winAlarmP = winalarm;
	dlgtyp = typ;
	dlgsubtyp = subtyp;
	objId = id;

	setResizable(false);

	param.trim();
	int n = param.lastIndexOf(';',param.length()-1); // letztes Zeichen ';'

	System.out.println ("PromosPopupDlg param=["+param+"] n="+n); /*NLS*/
	// Removes every ";;" pair before the split; for example "OK|Abbruch;;" becomes "OK|Abbruch".
	param = param.replaceAll(";;","");
	st = new StringTokenizer(param, "|"); /*NLS*/
	// For every dialog type, the first two tokens are the labels of the OK and Cancel buttons.
	buttonOK = new Button(applet.nextTok(st));
	buttonAbb = new Button(applet.nextTok(st));
	butLogout = new Button("Logout");/*NLS*/

	// Attached only in the time window branch, which replaces it with a fresh instance.
	ChoiceListener chListener = new ChoiceListener();
	GridBagLayout gbl = new GridBagLayout();
	gbc = new GridBagConstraints();

	panelText = new Panel();
    panelText.setLayout(gbl);
	// Starting constraints for the first components; insPadxy later overwrites fill, anchor, ipad
	// and insets. GridBagLayout copies the constraints on each add, so changing gbc afterwards
	// does not move components already placed.
	gbc.ipadx = 0; gbc.ipady = 0;
	gbc.insets = new Insets(2,2,2,2);
	gbc.fill = GridBagConstraints.HORIZONTAL;
	gbc.anchor =  GridBagConstraints.CENTER;

	buttonChgPassw = null;
	Font fnlab = new Font(GCONST.fontnameArial, Font.PLAIN, 11);

	// Token order for this type: six caption labels, the date separator, the time separator, the
	// calendar title, then the preset value timdat.
	if (dlgtyp == GCONST.TDLG_STARTTIME) { // Zeit- und Datumseingabe
		Label hh = new Label(applet.nextTok(st));
		hh.setFont(fnlab);
		Label mm = new Label(applet.nextTok(st));
		mm.setFont(fnlab);
		Label ss = new Label(applet.nextTok(st));
		ss.setFont(fnlab);
		Label TT = new Label(applet.nextTok(st));
		TT.setFont(fnlab);
		Label MM = new Label(applet.nextTok(st));
		MM.setFont(fnlab);
		Label YYYY = new Label(applet.nextTok(st));
		YYYY.setFont(fnlab);
		String perStr = applet.nextTok(st);
		String colStr = applet.nextTok(st);
		CalendTitle = applet.nextTok(st);
		String timhh = null, timmm = null, timss = null, datTT = null,
			   datMM = null, datYY = null;

		// timdat is parsed by fixed positions: 0-2 hour, 2-4 minute, 4-6 second, 6-8 day, 8-10
		// month, 10 to the end year. A short string throws inside the try, and every later part
		// stays null; for example, length 8 fills hour through day but leaves month and year null.
		String timdat = applet.nextTok(st);   // hhmmssTTMMYYYY
		try {
			timhh = timdat.substring(0, 2);
			timmm = timdat.substring(2, 4);
			timss = timdat.substring(4, 6);
			datTT = timdat.substring(6, 8);
			datMM = timdat.substring(8, 10);
			datYY = timdat.substring(10);
		}
		catch (Exception e) {
		}

		Font fntPoint = new Font("Courier", Font.BOLD, 14); /*NLS*/
		Label per1 = new Label(perStr);  // Trennzeichen
		per1.setFont(fntPoint);
		Label per2 = new Label(perStr);
		per2.setFont(fntPoint);
		Label col1 = new Label(colStr);
		col1.setFont(fntPoint);
		Label col2 = new Label(colStr);
		col2.setFont(fntPoint);

		// Widths in columns: two for each part except the four-digit year.
		txtTT = new TextField(2);
		txtMM = new TextField(2);
		txtYY = new TextField(4);
		txthh = new TextField(2);
		txtmm = new TextField(2);
		txtss = new TextField(2);

/*******************************************************************************************/

		int linDatBut , InsetBot, InsetTop, InsBotTx;
		// The date-only subtype moves the date row to grid row 3, with its captions on row 2.
		// Otherwise the date row is row 1 with captions on row 0, and the time row sits on row 3
		// with captions on row 2.
		if (dlgsubtyp == GCONST.STYP_DATE) {
			linDatBut = 3; InsetBot = 4; InsetTop = 5; InsBotTx = -5;
		}
		else {
			linDatBut = 1; InsetBot = 1; InsetTop = 10; InsBotTx = -10;
		}

		// The date row with its calendar Choice is built for every subtype except time-only.
		if (dlgsubtyp != GCONST.STYP_TIME) {
			insPadxy(4,2,InsetBot,2,-15,0);        // linDatBut--------------
			addc(txtTT,0,linDatBut,1,1);           // linDatBut--------------
			addc(txtMM,2,linDatBut,1,1);
			addc(txtYY,4,linDatBut,2,1);

			// Captions are placed only when all three texts are non-empty.
			if (TT.getText().length() != 0 && MM.getText().length() != 0 &&
				YYYY.getText().length() != 0) {
				insPadxy(0,4,InsBotTx,2,-15,-7);       // linDatBut-1------------
				addc(TT,0,linDatBut-1,1,1);            // linDatBut-1------------
				addc(MM,2,linDatBut-1,1,1);
				gbc.ipadx = 0;
				addc(YYYY,4,linDatBut-1,1,1);
			}

			insPadxy(4,2,InsetBot,2,-8,0);         // linDatBut--------------
			// A Choice with one empty item that works as a button: a mouse click on it opens the
			// calendar through mouseClicked.
			choiCalDef = new Choice();
			addc(choiCalDef,6,linDatBut,1,1);      // linDatBut--------------
			choiCalDef.add(""); /*NLS*/

			// Separator labels go between day and month and between month and year, only when the
			// separator text is non-empty.
			if (perStr.length() != 0) {
				insPadxy(InsetTop,-6,6,0,-15,-6);  // linDatBut--------------
				addc(per1,1,linDatBut,1,1);        // linDatBut--------------
				addc(per2,3,linDatBut,1,1);
			}
		}
		gbc.ipady = 0;
		// The time row and its scrollbar are built for every subtype except date-only.
		if (dlgsubtyp != GCONST.STYP_DATE) {
			insPadxy(1,2,4,2,-15,0);
			addc(txthh,0,3,1,1);
			addc(txtmm,2,3,1,1);

			// NONE and WEST apply only to txtss and to the captions added next; the following
			// insPadxy call resets fill to HORIZONTAL and anchor to CENTER.
			gbc.fill = GridBagConstraints.NONE;
			gbc.anchor =  GridBagConstraints.WEST;
			addc(txtss,4,3,1,1);

			if (hh.getText().length() != 0 && mm.getText().length() != 0 &&
				ss.getText().length() != 0) {
				insPadxy(0,4,-4,2,-15,-7);
				addc(hh,0,2,1,1);
				addc(mm,2,2,1,1);
				addc(ss,4,2,1,1);
			}
			if (colStr.length() != 0) {
				insPadxy(0,-6,6,0,-15,-6);
				addc(col1,1,3,1,1);
				addc(col2,3,3,1,1);
			}
			insPadxy(1,2,4,2,5,-26);
			scrollbar = new Scrollbar();
			// A maximum of 1000 and a start value of 500 leave room for a step in either
			// direction.
			scrollbar.setMaximum(1000);
			addc(scrollbar,6,3,1,1);
		}

		insPadxy(4,2,1,2,0,0);
		addc(buttonOK,7,1,1,1);
		insPadxy(1,2,4,2,0,0);
		addc(buttonAbb,7,3,1,1);

		// choiCalDef exists only when the date row was built, and scrollbar only when the time row
		// was built, so these registrations must stay behind the same subtype tests.
		if (dlgsubtyp != GCONST.STYP_TIME) {
			choiCalDef.addKeyListener(this);
			choiCalDef.addMouseListener(this);
		}

		if (dlgsubtyp != GCONST.STYP_DATE) {
			AdjListener adjListener = new AdjListener();
			scrollbar.addAdjustmentListener(adjListener);
			scrollbar.addMouseListener(this);
			scrollbar.setValue(500);
			scrollVal = 500;
		}

		// All six fields exist whatever the subtype, so they can always take listeners and preset
		// text, even when they are not added to the panel.
		txthh.addMouseListener(this);
		txthh.addActionListener(this);
		txthh.addKeyListener(this);
		txthh.addFocusListener(this);

		txtmm.addMouseListener(this);
		txtmm.addActionListener(this);
		txtmm.addKeyListener(this);
		txtmm.addFocusListener(this);

		txtss.addMouseListener(this);
		txtss.addActionListener(this);
		txtss.addKeyListener(this);
		txtss.addFocusListener(this);

		txtTT.addMouseListener(this);
		txtTT.addActionListener(this);
		txtTT.addKeyListener(this);
		txtTT.addFocusListener(this);

		txtMM.addMouseListener(this);
		txtMM.addActionListener(this);
		txtMM.addKeyListener(this);
		txtMM.addFocusListener(this);

		txtYY.addMouseListener(this);
		txtYY.addActionListener(this);
		txtYY.addKeyListener(this);
		txtYY.addFocusListener(this);

		// With an empty preset, the time becomes 00:00:00 and the date becomes the current date.
		// GetCurrCalVal gives unpadded numbers such as "5"; makeDateStr pads them when the dialog
		// sends its result.
		if (timdat.length() == 0) {
			txthh.setText("00"); /*NLS*/
			txtmm.setText("00"); /*NLS*/
			txtss.setText("00"); /*NLS*/
			txtTT.setText(GetCurrCalVal(Calendar.DAY_OF_MONTH));
			txtMM.setText(GetCurrCalVal(Calendar.MONTH));
			txtYY.setText(GetCurrCalVal(Calendar.YEAR));
		}
		else {
			txthh.setText(timhh);
			txtmm.setText(timmm);
			txtss.setText(timss);
			txtTT.setText(datTT);
			txtMM.setText(datMM);
			txtYY.setText(datYY);
		}
	}

/*******************************************************************************************/
	else if (dlgtyp == GCONST.TDLG_WERTINP) { // Eingabe eines Wertes
		// Token order for this type: title, licence text, min/max text, current value, default
		// value.
		String sText = applet.nextTok(st);     // Eingabe Titel
		String sLizenz = applet.nextTok(st);
		String sMinMax = applet.nextTok(st);
		String eingabe = applet.nextTok(st);   // Aktuell gültiger Wert des Eingabefeldes
		sDefault = applet.nextTok(st);   // Defaultwert des Eingabefeldes

		butCalDef = new Button("Default"); /*NLS*/
		textVal = new TextField(5);
		textVal.setText(eingabe);

		// Subtype 3 shows only the title and the two buttons; textVal is neither added nor given
		// listeners, so only the OK button can send.
		if (dlgsubtyp == 3) {
			// Blank labels with ipady -50 set a minimum row width without adding height.
			gbc.ipady = -50;
			String minWidth = "                       ";
			addc(new Label(minWidth),0,2,1,1);
			addc(new Label(minWidth),1,2,1,1);
			gbc.ipady = 0;
			gbc.anchor =  GridBagConstraints.CENTER;
			addc(buttonOK,0,1,1,1);
			gbc.anchor =  GridBagConstraints.EAST;
			addc(buttonAbb,1,1,1,1);
			addc(new Label(sText),0,0,2,1);
		}
		else {
			gbc.ipady = -50;
			String minWidth = "                       ";
			addc(new Label(minWidth),0,4,1,1);
			addc(new Label(minWidth),1,4,1,1);
			addc(new Label(minWidth),2,4,1,1);

			gbc.ipady = 0;
			gbc.anchor =  GridBagConstraints.CENTER;
			addc(buttonOK,1,2,1,1);
			gbc.anchor =  GridBagConstraints.EAST;
			addc(buttonAbb,2,2,1,1);
			gbc.anchor =  GridBagConstraints.WEST;
			addc(butCalDef,0,2,1,1);
			addc(new Label(sLizenz),0,3,3,1);
			addc(new Label(sText),0,0,3,1);

			// Subtype 2 gives the field all three columns and shows no min/max label.
			if (dlgsubtyp == 2) {
				addc(textVal,0,1,3,1);
			}
			else {
				addc(new Label(sMinMax),0,1,2,1);
				addc(textVal,2,1,1,1);
			}

			butCalDef.addActionListener(this);
			butCalDef.addKeyListener(this);
			textVal.addActionListener(this);
			textVal.addKeyListener(this);
		}
	}

/*******************************************************************************************/

	else if (dlgtyp == GCONST.TDLG_TIMEWIN) { // Zeitfenster
		chListener = new ChoiceListener();
		String sInitMin = applet.nextTok(st);   // initialer Zeitabstand in Minuten
		// Without a preset the window is one day (1440 minutes).
		if (sInitMin.length() == 0) {
			sInitMin = "1440"; /*NLS*/    // minuten pro tag
		}

		Label mm = new Label(applet.nextTok(st));
		txtmm = new TextField(12);
		gbc.insets = new Insets(-12,2,0,4);  gbc.ipady = -8;
		addc(mm,0,1,1,1);

		gbc.insets = new Insets(6,2,2,4);    gbc.ipady = 0;
		addc(txtmm,0,0,1,1);

		gbc.insets = new Insets(-2,2,6,4);
		choiCalDef = new Choice();
		addc(choiCalDef,0,3,1,1);

		// Four unit tokens label nine entries. Index 0 uses the first token, indices 1..3 the
		// second, index 4 the third, and indices 5..8 the fourth. The indices match the minute
		// table used below and in ChoiceListener.
		String s = applet.nextTok(st);
		choiCalDef.add("1 "+s); /*NLS*/
		s = applet.nextTok(st);
		choiCalDef.add("2 "+s); /*NLS*/
		choiCalDef.add("4 "+s); /*NLS*/
		choiCalDef.add("12 "+s); /*NLS*/
		s = applet.nextTok(st);
		choiCalDef.add("1 "+s); /*NLS*/
		s = applet.nextTok(st);
		choiCalDef.add("2 "+s); /*NLS*/
		choiCalDef.add("3 "+s); /*NLS*/
		choiCalDef.add("7 "+s); /*NLS*/
		choiCalDef.add("31 "+s); /*NLS*/

		// A non-numeric token makes the constructor throw NumberFormatException, since it is not
		// caught here.
		int nInitMin = Integer.valueOf(sInitMin).intValue();
		int index = 4;
		// Maps minutes to a list index; for example 2880 gives index 5, and 44640 (31 × 1440)
		// gives index 8. A value with no entry, such as 90, gives -1. The Choice then keeps its
		// first item selected while the text field shows 90.
		switch(nInitMin) { //specifies selected index
			case  60: index = 0; break;
			case 120: index = 1; break;
			case 240: index = 2; break;
			case 720: index = 3; break;
			case 1440: index = 4; break;
			case 2880: index = 5; break;
			case 4320: index = 6; break;
			case 10080: index = 7; break;
			case 44640: index = 8; break;
			default: index = -1;
		}
		if (index >= 0) {
			choiCalDef.select(index);
		}
		// The raw token goes into the field, so a value with no list entry is still what gets
		// sent.
		txtmm.setText(sInitMin);

		gbc.ipady = 0;
		gbc.insets = new Insets(6,2,0,4);
		addc(buttonOK,1,0,1,1);
		addc(buttonAbb,1,1,1,1);

		choiCalDef.addItemListener(chListener);
		choiCalDef.addKeyListener(this);
		choiCalDef.addMouseListener(this);

		txtmm.addActionListener(this);
		txtmm.addKeyListener(this);
	}

/*******************************************************************************************/

	else if (dlgtyp == GCONST.TDLG_SETFILDLG) { // Filterdialog

		gbc.ipady = 0;
		gbc.insets = new Insets(6,2,0,4);
		Font fnboxlab = new Font(GCONST.fontnameArial, Font.BOLD, 13);

		// Token order for the filter: section captions with sAktiv, the field captions, two
		// label=value tokens for the line limit, the date captions, the separator, two dates, four
		// lock flags, then the state/value pairs.
		Label sZeitbereich = new Label(applet.nextTok(st));
		sZeitbereich.setFont(fnboxlab);
		String sAktiv = applet.nextTok(st);

		Label sStartdatum = new Label(applet.nextTok(st));
		sStartdatum.setFont(fnlab);
		Label sEnddatum = new Label(applet.nextTok(st));
		sEnddatum.setFont(fnlab);

		Label sDMSnams = new Label(applet.nextTok(st));
		sDMSnams.setFont(fnboxlab);
		Label sDMSnam = new Label(applet.nextTok(st));
		sDMSnam.setFont(fnlab);

		String stTxt  = applet.nextTok(st);
		Label sText = new Label(stTxt);
		sText.setFont(fnboxlab);
		Label sTxt = new Label(stTxt);
		sTxt.setFont(fnlab);

		String stPrio = applet.nextTok(st);
		Label sPrio1 = new Label(stPrio);
		sPrio1.setFont(fnboxlab);
		Label sPrio2 = new Label(stPrio);
		sPrio2.setFont(fnlab);

		Label sAlarmgruppe = new Label(applet.nextTok(st));

		sAlarmgruppe.setFont(fnboxlab);
		Label sGruppe = new Label(applet.nextTok(st));
		sGruppe.setFont(fnlab);

		// A value of "1" in the first label=value token sets the line checkbox's initial state.
		LabValStrukt ls = getLabelValue(applet.nextTok(st));
		String sLab = ls.sLab;
		boolean bLinOpt = ls.sVal.equals("1");          /*NLS*/

		Label sZeilen = new Label(sLab);
		sZeilen.setFont(fnboxlab);

		ls = getLabelValue(applet.nextTok(st));
		sLab = ls.sLab;
		String sLinNr = ls.sVal;

		Label sAnzahl = new Label(sLab);
		sAnzahl.setFont(fnlab);

		String sTT = applet.nextTok(st);     			      // Tag
		String sMM = applet.nextTok(st);     			      // Monat
		String sYYYY = applet.nextTok(st);   			      // Jahr

		Label tTT = new Label(sTT);
		tTT.setFont(fnlab);
		Label tMM = new Label(sMM);
		tMM.setFont(fnlab);
		Label tYYYY = new Label(sYYYY);
		tYYYY.setFont(fnlab);

		String perStr = applet.nextTok(st);

		String tdatTT = null, tdatMM = null, tdatYY = null, ydatTT = null,
			   ydatMM = null, ydatYY = null;

		// Each of today and yestday is parsed by position: 0-2 day, 2-4 month, 4 to the end year.
		// A short string leaves the later parts null, as in the start time branch.
		String today = applet.nextTok(st);
		try {
			tdatTT = today.substring(0, 2);
			tdatMM = today.substring(2, 4);
			tdatYY = today.substring(4);
		}
		catch (Exception e) {
		}

		String yestday = applet.nextTok(st);
		try {
			ydatTT = yestday.substring(0, 2);
			ydatMM = yestday.substring(2, 4);
			ydatYY = yestday.substring(4);
		}
		catch (Exception e) {
		}

		Font fntPoint = new Font("Courier", Font.BOLD, 14);	/*NLS*/
		Label per1 = new Label(perStr);
		per1.setFont(fntPoint);	// Trennzeichen
		Label per2 = new Label(perStr);
		per2.setFont(fntPoint);
		Label per3 = new Label(perStr);
		per3.setFont(fntPoint);
		Label per4 = new Label(perStr);
		per4.setFont(fntPoint);

		txtTT = new TextField(2);
		txtTTy = new TextField(2);

		txtMM = new TextField(2);
		txtMMy = new TextField(2);

		txtYY = new TextField(4);
		txtYYy = new TextField(4);

		txtTT.setText(tdatTT);
		txtTTy.setText(ydatTT);

		txtMM.setText(tdatMM);
		txtMMy.setText(ydatMM);

		txtYY.setText(tdatYY);
		txtYYy.setText(ydatYY);

		insPadxy(0,2,0,2,-15,0);
		addc(sStartdatum,1,4,1,1);
		addc(sEnddatum,1,5,1,1);

		addc(txtTT,3,4,1,1);
		addc(txtTTy,3,5,1,1);

		addc(txtMM,5,4,1,1);
		addc(txtMMy,5,5,1,1);

		addc(txtYY,7,4,1,1);
		addc(txtYYy,7,5,1,1);

		txtTT.addMouseListener(this);
		txtTT.addActionListener(this);
		txtTT.addKeyListener(this);
		txtTT.addFocusListener(this);

		txtMM.addMouseListener(this);
		txtMM.addActionListener(this);
		txtMM.addKeyListener(this);
		txtMM.addFocusListener(this);

		txtYY.addMouseListener(this);
		txtYY.addActionListener(this);
		txtYY.addKeyListener(this);
		txtYY.addFocusListener(this);

		txtTTy.addMouseListener(this);
		txtTTy.addActionListener(this);
		txtTTy.addKeyListener(this);
		txtTTy.addFocusListener(this);

		txtMMy.addMouseListener(this);
		txtMMy.addActionListener(this);
		txtMMy.addKeyListener(this);
		txtMMy.addFocusListener(this);

		txtYYy.addMouseListener(this);
		txtYYy.addActionListener(this);
		txtYYy.addKeyListener(this);
		txtYYy.addFocusListener(this);

		// Day/month/year captions appear above the first row only, and only when all three texts
		// are non-empty.
		if (tTT.getText().length() != 0 && tMM.getText().length() != 0 && tYYYY.getText().length() != 0) {
			insPadxy(0,4,-5,2,-15,-7);
			gbc.anchor = GridBagConstraints.SOUTH;
			addc(tTT,3,3,1,1);
			addc(tMM,5,3,1,1);
			gbc.ipadx = 0;
			addc(tYYYY,7,3,1,1);
		}

		if (perStr.length() != 0) {
			insPadxy(5,-6,6,0,-15,-6);
			addc(per1,4,4,1,1);
			addc(per2,6,4,1,1);
			addc(per3,4,5,1,1);
			addc(per4,6,5,1,1);
		}

		insPadxy(0,0,0,0,-8,0);
		choiCalDef = new Choice();
		choiCalDefY = new Choice();
		choiCalDef.add(""); /*NLS*/
		choiCalDefY.add(""); /*NLS*/

		addc(choiCalDef,8,4,1,1);
		addc(choiCalDefY,8,5,1,1);

		choiCalDef.addKeyListener(this);
		choiCalDefY.addKeyListener(this);

		choiCalDef.addMouseListener(this);
		choiCalDefY.addMouseListener(this);

		insPadxy(4,0,0,2,0,0);
		addc(buttonOK,11,0,2,1);
		insPadxy(1,0,0,2,0,0);
		addc(buttonAbb,11,4,2,1);

		insPadxy(0,2,0,2,0,0);
		// All six checkboxes show the same text. ckbLin starts from bLinOpt, ckbZeit starts
		// unchecked, and the other four are set from tokens further on.
		ckbZeit = new Checkbox(sAktiv);
		ckbZeit.addItemListener(this);
		addc(ckbZeit,3,0,3,1);
		ckbDMS = new Checkbox(sAktiv);
		ckbDMS.addItemListener(this);
		addc(ckbDMS,3,7,3,1);
		ckbTxt = new Checkbox(sAktiv);
		ckbTxt.addItemListener(this);
		addc(ckbTxt,3,11,3,1);
		ckbPrio = new Checkbox(sAktiv);
		ckbPrio.addItemListener(this);
		addc(ckbPrio,3,15,3,1);
		ckbAlm = new Checkbox(sAktiv);
		ckbAlm.addItemListener(this);
		addc(ckbAlm,11,15,3,1);
		ckbLin = new Checkbox(sAktiv,bLinOpt);
		ckbLin.addItemListener(this);
		addc(ckbLin,3,19,3,1);

		// Four lock flags follow in this order: name, text, priority, group.
		bDMSlock = (applet.nextTok(st).equals("1"));	/*NLS*/
		if (bDMSlock == true) {
			ckbDMS.setEnabled(false);
			sDMSnams.setEnabled(false);
			sDMSnam.setEnabled(false);
		}
		bTXTlock = (applet.nextTok(st).equals("1"));	/*NLS*/
		if (bTXTlock == true) {
			ckbTxt.setEnabled(false);
			sText.setEnabled(false);
			sTxt.setEnabled(false);
		}
		bPRIlock = (applet.nextTok(st).equals("1"));	/*NLS*/
		if (bPRIlock == true) {
			ckbPrio.setEnabled(false);
			sPrio1.setEnabled(false);
			sPrio2.setEnabled(false);
		}
		bGRPlock = (applet.nextTok(st).equals("1"));	/*NLS*/
		if (bGRPlock == true) {
			ckbAlm.setEnabled(false);
			sAlarmgruppe.setEnabled(false);
			sGruppe.setEnabled(false);
		}

		insPadxy(0,2,0,0,0,0);
		addc(sZeitbereich,1,0,2,1);
		addc(sDMSnams,1,7,2,1);
		addc(sText,1,11,8,1);
		addc(sPrio1,1,15,1,1);
		addc(sAlarmgruppe,10,15,1,1);
		addc(sZeilen,1,19,1,1);

		insPadxy(0,2,-5,0,0,0);
		addc(sDMSnam,1,9,2,1);
		addc(sTxt,1,13,2,1);
		addc(sPrio2,1,17,1,1);
		addc(sGruppe,10,17,1,1);
		addc(sAnzahl,1,21,1,1);

		insPadxy(0,0,-5,5,0,0);
		textFilDMS = new TextField(40);
		textFilDMS.setEnabled(false);
		textFilDMS.setBackground(Color.lightGray);
		// A gridwidth of 0 is GridBagConstraints.REMAINDER, so the field spans to the end of its
		// row.
		addc(textFilDMS,3,9,0,1);

		textFilTxt = new TextField(40);
		textFilTxt.setEnabled(false);
		textFilTxt.setBackground(Color.lightGray);
		addc(textFilTxt,3,13,0,1);

		// Shows "1".."5", but the send path reports getSelectedIndex, which counts from 0:
		// choosing "3" sends "2".
		choiPrioDef = new Choice();
		addc(choiPrioDef,3,17,5,1);
		choiPrioDef.add("1");
		choiPrioDef.add("2");
		choiPrioDef.add("3");
		choiPrioDef.add("4");
		choiPrioDef.add("5");

		textFilGr = new TextField(10);
		textFilGr.setEnabled(false);
		textFilGr.setBackground(Color.lightGray);
		addc(textFilGr,11,17,1,1);

		textFilLin = new TextField(10);
		textFilLin.setEnabled(false);
		textFilLin.setBackground(Color.lightGray);
		textFilLin.setText(sLinNr);
		addc(textFilLin,3,21,5,1);

		// State/value pairs follow in the order name, text, priority, group; the priority value
		// selects a Choice item by its text.
		ckbDMS.setState(applet.nextTok(st).equals("1"));	/*NLS*/
		textFilDMS.setText(applet.nextTok(st));
		if (bDMSlock == true) {
			textFilDMS.setEnabled(false);
		}

		ckbTxt.setState(applet.nextTok(st).equals("1"));	/*NLS*/
		textFilTxt.setText(applet.nextTok(st));
		if (bTXTlock == true) {
			textFilTxt.setEnabled(false);
		}

		ckbPrio.setState(applet.nextTok(st).equals("1"));	/*NLS*/
		choiPrioDef.select(applet.nextTok(st));
		if (bPRIlock == true) {
			choiPrioDef.setEnabled(false);
		}

		ckbAlm.setState(applet.nextTok(st).equals("1"));	/*NLS*/
		textFilGr.setText(applet.nextTok(st));
		if (bGRPlock == true) {
			textFilGr.setEnabled(false);
		}

		// Must run after the checkbox states and lock flags are set, because it enables or greys
		// each input from them.
		initComp();
		textFilGr.addKeyListener(this);
		textFilLin.addKeyListener(this);

		// Layout fixieren - Trennbuttons hinzufügen:
		insPadxy(20,0,0,0,0,-18);
		// Empty buttons with negative ipady act as thin horizontal rules between the sections on
		// rows 6, 10, 14 and 18.
		Button lin2h = new Button();
		Button lin3h = new Button();
		Button lin4h = new Button();
		Button lin5h = new Button();
		Button lin6h = new Button();
		addc(lin2h,0,6,15,1);

		addc(lin3h,0,10,15,1);
		addc(lin4h,0,14,8,1);
		addc(lin5h,10,14,5,1);

		addc(lin6h,0,18,8,1);
		Label sDummy = new Label("      ");
		insPadxy(4,2,1,2,0,0);
		// A blank label spanning the last row adds bottom padding.
		addc(sDummy,1,23,0,1);

	} // if (dlgtyp == GCONST.TDLG_SETFILDLG)
/*******************************************************************************************/

	if (buttonChgPassw != null) {
		buttonChgPassw.addActionListener(this);
		buttonChgPassw.addKeyListener(this);
	}

	/*Listener des OK-Buttons*/
	buttonOK.addActionListener(this);
	buttonOK.addKeyListener(this);

	/*Listener des Logout-Buttons*/
	butLogout.addActionListener(this);
	butLogout.addKeyListener(this);

	/*Listener des ABBRUCH-Buttons*/
	buttonAbb.addActionListener(this);
	buttonAbb.addKeyListener(this);

	add(panelText);
	pack();

	// For value subtypes 0..2 the field gets focus with all text selected, so typing replaces the
	// current value.
	if (dlgtyp == GCONST.TDLG_WERTINP && dlgsubtyp >= 0 && dlgsubtyp <= 2) {
		/*Eingabefeld anwählen*/
		panelText.requestFocus();
		textVal.selectAll();
		textVal.requestFocus();
	}

	// Closing the window only hides and disposes; unlike Cancel and Escape, it leaves passw and
	// users as they are.
	addWindowListener(new WindowAdapter() {
	  public void windowClosing(WindowEvent we) { 
        cleanUp();
	  } 
	});
}

/**.................................................................................**/

	public void initComp() {
		// Only the filter dialog has the checkboxes; the call applies each checkbox's current
		// state to the inputs it controls.
		if (dlgtyp != GCONST.TDLG_SETFILDLG) return;
		showInpAllComp(ckbZeit);
		showInpAllComp(ckbDMS);
		showInpAllComp(ckbTxt);
		showInpAllComp(ckbPrio);
		showInpAllComp(ckbAlm);
		showInpAllComp(ckbLin);
	}

	/*----------------------------------------------*/
	public void cleanUp() {
	  // The calendar dialog, if one was ever opened, is hidden and disposed along with this one.
	  setVisible(false);
	  dispose(); /*free window Resourcen*/
	  if (calDlg != null) {/*der Kalender Dialog ist noch geöffnet*/
		calDlg.setVisible(false);
		calDlg.dispose();/*free window Resourcen*/
	  }
	}

  	/*----------------------------------------------*/
	public void addc(Component c, int x, int y, int w, int h) {
	   // Places c at cell (x, y) spanning w × h, using whatever fill, anchor, ipad and insets gbc
	   // currently holds.
	   gbc.gridx = x;  gbc.gridy = y;
	   gbc.gridwidth = w;  gbc.gridheight = h;
	   panelText.add(c,gbc);
	}

	/**
	 * Resets fill to HORIZONTAL and anchor to CENTER, and writes the insets into the current
	 * gbc.insets object. Any other fill or anchor must therefore be set after this call.
	 */
	public void insPadxy(int top, int left, int bot, int right,
	                     int x, int y) {
	  gbc.fill = GridBagConstraints.HORIZONTAL;
	  gbc.anchor =  GridBagConstraints.CENTER;
	  gbc.ipadx = x;
	  gbc.ipady = y;
	  gbc.insets.top = top;
	  gbc.insets.left = left;
	  gbc.insets.bottom = bot;
	  gbc.insets.right = right;
	}

	/*----------------------------------------------*/
	public String getUserStr() {
	  return users;
	}
	/*----------------------------------------------*/
	public String getPasswStr() {
	  return passw;
	}

	/*----------------------------------------------*/
	public void startCalender(boolean bToday) {
	  // Reads the date of the row chosen by bToday. Every part must parse as an integer, or
	  // Integer.valueOf throws. The month is reduced by one because Calendar counts months from 0.
	  bTodayCal = bToday;
	  int YY, MM, TT;
	  if (bToday == true) YY = Integer.valueOf(txtYY.getText()).intValue();
	  else                YY = Integer.valueOf(txtYYy.getText()).intValue();
	  if (bToday == true) MM = Integer.valueOf(txtMM.getText()).intValue();
	  else                MM = Integer.valueOf(txtMMy.getText()).intValue();
	  if (bToday == true) TT = Integer.valueOf(txtTT.getText()).intValue();
	  else                TT = Integer.valueOf(txtTTy.getText()).intValue();
	  Calendar date = Calendar.getInstance();
	  date.set(YY, MM-1, TT);
	  // An existing calendar dialog is brought back on top and moved to the parsed date.
	  if (calDlg != null) {
		calDlg.setAlwaysOnTop(true);
		calDlg.setVisible(true);
		calDlg.calPanel.setCalendar(date);
		return;
	  }
	  // A new calendar is created with this dialog non-modal, and modality is restored afterwards;
	  // modalWin follows the same flag. The current location is handed to the calendar.
	  setModal(false); modalWin = false;

	  Point pt = getLocation();
	  calDlg = new PromosCalDlg(CalendTitle, parFram, this, pt.x, pt.y);
	  setModal(true); modalWin = true;
	}

	/*----------------------------------------------*/
	public void keyReleased(KeyEvent ke) {
	}

	/*----------------------------------------------*/
	public void keyTyped(KeyEvent ke) {
	  // Only the start time and filter dialogs react to typed keys. In the filter dialog only the
	  // group and line fields are checked for a number. Otherwise a field whose text does not
	  // parse is selected, and a beep sounds.
	  if (dlgtyp != GCONST.TDLG_STARTTIME && dlgtyp != GCONST.TDLG_SETFILDLG) return;
	  Object src = ke.getSource();
	  if (dlgtyp == GCONST.TDLG_SETFILDLG) validateNrInp(src);
	  else {
		if (validateTimeDate(src) == false) {
		  unselectAllFields();
		  ((TextField)src).selectAll(); ((TextField)src).repaint();
		  Toolkit.getDefaultToolkit().beep();
		}
	  }

	}

	/*----------------------------------------------*/
	public void keyPressed(KeyEvent ke) {
	  // Escape closes every dialog type without sending, like Cancel.
	  if (ke.getKeyCode() == KeyEvent.VK_ESCAPE) {
		passw = null;
		users = null;
		cleanUp();
		return;
	  }
	  Object src = ke.getSource();

	  if (dlgtyp == GCONST.TDLG_TIMEWIN) { 		// Zeitfenster
		// In the time window dialog, Enter on the list sends the minutes field as it stands.
		if (src == choiCalDef && ke.getKeyCode() == KeyEvent.VK_ENTER) {
		  threadPar.sendTimeWinInp(txtmm.getText(), dlgsubtyp, objId);	// setTimewin
		  cleanUp();
		}
		return;
	  }
	}

	/*----------------------------------------------*/
	public void actionPerformed(ActionEvent e) {
	  Object src = e.getSource();

	  if (src == buttonAbb) {
		passw = null;
		users = null;
		cleanUp();
		return;
	  }

	  if (dlgtyp == GCONST.TDLG_STARTTIME) { // Zeit- und Datumseingabe
		// Enter in any time or date field counts the same as the OK button.
		if (src == buttonOK || src == txthh || src == txtmm || src == txtss || src == txtTT || src == txtMM || src == txtYY) {
		  boolean bDateOK = false;
		  TextField tf;
		  boolean bbTT, bbMM, bbYY, bbDatYr; 
		  // The && chain stops at the first time field that fails, and tf is left on it; if all
		  // pass, tf ends on txtss. tfTime keeps that field, because the date checks below
		  // reassign tf.
		  boolean bTimeOK = validateTimeDate(tf = txthh) && validateTimeDate(tf = txtmm) &&
							validateTimeDate(tf = txtss);
		  TextField tfTime = tf;	// the time field that failed, if one did

		  // The time-only subtype has no date to check.
		  if (dlgsubtyp == GCONST.STYP_TIME) bDateOK = true;
		  else {
			// These run without short-circuiting, so every date field gets its own range
			// correction; afterwards tf always points at txtYY.
			bbTT = validateTimeDate(tf = txtTT);
			bbMM = validateTimeDate(tf = txtMM);
			bbYY = validateTimeDate(tf = txtYY);
			bbDatYr = validateDateYear(txtTT, txtMM, txtYY);
			bDateOK = bbTT && bbMM && bbYY && bbDatYr;
		  }

		  if (bTimeOK == true && bDateOK == true) {
			// Concatenates hhmmssTTMMYYYY, padding the first five parts to two digits. For
			// example, hour 9, minute 5, second 0, day 7, month 3 gives "09050007" + "03" + the
			// year text as typed.
			String dateStr = makeDateStr(txthh);
			dateStr = dateStr + makeDateStr(txtmm);
			dateStr = dateStr + makeDateStr(txtss);
			dateStr = dateStr + makeDateStr(txtTT);
			dateStr = dateStr + makeDateStr(txtMM);
			dateStr = dateStr + txtYY.getText();
			threadPar.sendStartTime(dateStr, dlgsubtyp, objId);
			cleanUp();
			return;
		  }
		  else {
			// On failure, focus goes to the failing time field if the time failed, and otherwise
			// to txtYY.
			if (bTimeOK == false) tf = tfTime;
			unselectAllFields();
			tf.requestFocus(); 	/*Focus*/
			tf.selectAll();
			tf.repaint();
			Toolkit.getDefaultToolkit().beep();
			return;
		  }
		}
		else { // ! OK Button
		 if (src == choiCalDef) {/*call the Calendar*/
		   startCalender(true);
		 }
		 else {/*The user has clicked a Calendar number*/
			// Calendar day buttons are identified by a numeric action command; month and year come
			// from the calendar panel, and the calendar is closed afterwards.
			if (calDlg == null) return;
			String command = e.getActionCommand();
			try { Integer.valueOf(command).intValue(); }
			catch (NumberFormatException nfe) {
				return;
			}
			txtTT.setText(command);
			txtMM.setText(String.valueOf(calDlg.calPanel.getMonth()));
			txtYY.setText(String.valueOf(calDlg.calPanel.getYear()));
			calDlg.setVisible(false);
			calDlg.dispose();
		 }
		}
		return;

	  }

	  else if (dlgtyp == GCONST.TDLG_WERTINP) { // Werteingabe
		// The Default button only puts sDefault back into the field; nothing is sent until OK.
		if (src == butCalDef) {
		  textVal.setText(sDefault);
		  return;
		}
		if (src == buttonOK || src == textVal) {
		  // The field text is forwarded as typed; this dialog does not check it.
		  threadPar.sendWertInp(textVal.getText(), dlgsubtyp, objId);
		  cleanUp();
		  return;
		}
	 }

	  else if (dlgtyp == GCONST.TDLG_TIMEWIN) { // Zeitfenster
		if (src == buttonOK || src == txtmm) {
		  threadPar.sendTimeWinInp(txtmm.getText(), dlgsubtyp, objId);	// setTimewin
		  cleanUp();
		  return;
		}
		return;

	  }

	  else if (dlgtyp == GCONST.TDLG_SETFILDLG) { // Filterdialog
		// Enter in any of the filter's text fields counts the same as OK.
		if (src == buttonOK || src == txtTTy || src == txtMMy ||
			src == txtYYy || src == textFilDMS || src == textFilTxt ||
			src == txtTT || src == txtMM || src == txtYY ||
			src == textFilGr || src == textFilLin) {

			TextField tf;
			// Dates are checked only when the time range is active. tf follows the last field
			// tested; the first validateDateYear call does not assign tf, so when it fails, focus
			// goes to txtYY.
			if (ckbZeit.getState() == true &&
				(validateTimeDate(tf = txtTTy) == false ||
				 validateTimeDate(tf = txtMMy) == false ||
				 validateTimeDate(tf = txtYYy) == false ||
				 validateTimeDate(tf = txtTT) == false  ||
				 validateTimeDate(tf = txtMM) == false  ||
				 validateTimeDate(tf = txtYY) == false  ||
				 validateDateYear(txtTT, txtMM, txtYY) == false ||
				 validateDateYear(tf = txtTTy, txtMMy, txtYYy) == false)
			   ) {
				unselectAllFields();
				tf.requestFocus(); tf.selectAll(); tf.repaint();
				Toolkit.getDefaultToolkit().beep();
				return;
			}

			// Group and line fields must hold integers, but only when their checkboxes are active.
			if ((ckbAlm.getState() == true && validateNrInp(tf = textFilGr) == false) ||
				(ckbLin.getState() == true && validateNrInp(tf = textFilLin) == false)) {
			  unselectAllFields();
			  tf.requestFocus(); tf.selectAll(); tf.repaint();
			  Toolkit.getDefaultToolkit().beep();
			  return;
			}

			// Result layout: flag|TTMMYYYY|TTMMYYYY|flag|name|flag|text|flag|priority
			// index|flag|group|flag|lines, each flag "1" or "0". For example, with only the line
			// filter active and 20 lines: "0|...|...|0|...|0|...|0|2|0|...|1|20".
			String s;
			if (ckbZeit.getState() == true) s = "1|";      /*NLS*/
			else s = "0|";      /*NLS*/
			s = s + makeDateStr(txtTT);
			s = s + makeDateStr(txtMM);
			s = s + txtYY.getText();
			s = s + "|" + makeDateStr(txtTTy);
			s = s + makeDateStr(txtMMy);
			s = s + txtYYy.getText();

			if (ckbDMS.getState() == true) s = s + "|1|";      /*NLS*/
			else s = s + "|0|";
			s = s + textFilDMS.getText();

			if (ckbTxt.getState() == true) s = s + "|1|";
			else s = s + "|0|";
			s = s + textFilTxt.getText();

			if (ckbPrio.getState() == true) s = s + "|1|";
			else s = s + "|0|";
			s = s + String.valueOf(choiPrioDef.getSelectedIndex());

			if (ckbAlm.getState() == true) s = s + "|1|";
			else s = s + "|0|";
			s = s + textFilGr.getText();

			if (ckbLin.getState() == true) s = s + "|1|";
			else s = s + "|0|";
			s = s + textFilLin.getText();

			threadPar.sendSetFilterInp(s, dlgsubtyp, objId);
			cleanUp();
			return;
		}

		if (src == choiCalDef ||
			src == choiCalDefY) { /*call the Calendar*/
		  // Each Choice opens the calendar for its own row: choiCalDef for the first row,
		  // choiCalDefY for the second.
		  startCalender(src == choiCalDef);
		}
		else {/*The user has clicked a Calendar number*/
			if (calDlg == null) return;
			String command = e.getActionCommand();
			try { Integer.valueOf(command).intValue(); }
			catch (NumberFormatException nfe) {
				/*damit es hier nicht kracht*/
				return;
			}
			// The picked day goes into the row recorded when the calendar was opened.
			if (bTodayCal == true) {
			  txtTT.setText(command);
			  txtMM.setText(String.valueOf(calDlg.calPanel.getMonth()));
			  txtYY.setText(String.valueOf(calDlg.calPanel.getYear()));
			}
			else {
			  txtTTy.setText(command);
			  txtMMy.setText(String.valueOf(calDlg.calPanel.getMonth()));
			  txtYYy.setText(String.valueOf(calDlg.calPanel.getYear()));
			}
			calDlg.setVisible(false);
			calDlg.dispose();
		}
		return;
	  }

	}

	/*-------------------------------------------------*/
	public void CalenderAction(String day, String Month, String Year) {
	  // Writes the given day, month and year, unpadded and unchecked, into the row chosen by
	  // bTodayCal, or into the single row of the start time dialog. Other dialog types ignore the
	  // call.
	  if (dlgtyp == GCONST.TDLG_SETFILDLG) {
		if (bTodayCal == true) {
		  txtTT.setText(day);
		  txtMM.setText(Month);
		  txtYY.setText(Year);
		}
		else {
		  txtTTy.setText(day);
		  txtMMy.setText(Month);
		  txtYYy.setText(Year);
		}
	  }
	  else if (dlgtyp == GCONST.TDLG_STARTTIME) {
		txtTT.setText(day);
		txtMM.setText(Month);
		txtYY.setText(Year);
	  }
	}

	/*--------------------------------------------------------------------------*/
	public String makeDateStr(TextField tf) {
	  // Pads only one-character text: "7" becomes "07", "" stays "", and "123" is returned
	  // unchanged.
	  String s = tf.getText();
	  /* immer 2 Stellen: führende Null für 1 bis 9 ergänzen */
	  if (s.length() == 1) s = "0" + s;/*NLS*/
	  return s;
	}

	/*--------------------------------------------------------------------------*/
	public void checkMouseInpField(String srcstr, MouseEvent e) {
	  if (dlgtyp != GCONST.TDLG_STARTTIME && dlgtyp != GCONST.TDLG_SETFILDLG) return;
	  // While no time or date field has had focus, clicks are ignored.
	  if (Timefocus == 0) {
		return;
	  }
	  Object src = e.getSource();
	  // Clearing and then selecting all text lets the next typed key replace the whole field.
	  if (src instanceof TextField) { /*NLS*/  // Editfeld
		IndexOfField(src);
		TextField tf = (TextField)src;
		unselectField(tf);
		tf.selectAll();
	  }
	}

	/*--------------------------------------------------------------------------*/
	public void mouseEntered(MouseEvent e) {
	}

	/*--------------------------------------------------------------------------*/
	public void mouseExited(MouseEvent e) {
	}

	/*--------------------------------------------------------------------------*/
	public void mouseReleased(MouseEvent e) {
	  checkMouseInpField("mouseReleased",e);

	}

	/*--------------------------------------------------------------------------*/
	public void mousePressed(MouseEvent e) {
	  if (dlgtyp != GCONST.TDLG_STARTTIME && dlgtyp != GCONST.TDLG_SETFILDLG) return;
	  Object src = e.getSource();
	  // A press on the scrollbar is handled only here and never reaches checkMouseInpField.
	  if (src == scrollbar) {
		if (Timefocus < 1 || Timefocus > 3) {
		  txthh.requestFocus(); 	/*der ScrollUpDwn startet immer am Stundenfeld*/
		  txthh.setText(txthh.getText());
		}
		return;
	  }
	  checkMouseInpField("mousePressed",e);

	}

	/*--------------------------------------------------------------------------*/
	public void mouseClicked(MouseEvent e) {
	  if (dlgtyp != GCONST.TDLG_STARTTIME && dlgtyp != GCONST.TDLG_SETFILDLG) return;

	  Object src = e.getSource();
	  if (src == choiCalDef ||
		  src == choiCalDefY) { /*call the Calendar*/
		// A click on either date Choice opens the calendar for the matching row; other clicks
		// select the whole text of the clicked field.
		startCalender(src == choiCalDef);
	  }
	  else checkMouseInpField("mouseClicked",e);

	}

	/*--------------------------------------------------------------------------*/
	public void showInpComp(Component comp, Checkbox chk) {
	  // An active checkbox enables its input with a white background; an inactive one disables it
	  // in gray.
	  if (chk.getState() == true) {
		comp.setEnabled(true);
		comp.setBackground(Color.white);
	  }
	  else {
		comp.setEnabled(false);
		comp.setBackground(Color.gray);
	  }
	  comp.repaint();
	}

	/**
	 * The time range checkbox controls both date rows and both calendar Choices. The name, text,
	 * priority and group inputs change only if their section is not locked; the line field has no
	 * lock.
	 */
	public void showInpAllComp(Object src) {
	  if (src == ckbZeit) {
		showInpComp(choiCalDef,ckbZeit);
		showInpComp(choiCalDefY,ckbZeit);
		showInpComp(txtTT,ckbZeit);
		showInpComp(txtTTy,ckbZeit);
		showInpComp(txtMM,ckbZeit);
		showInpComp(txtMMy,ckbZeit);
		showInpComp(txtYY,ckbZeit);
		showInpComp(txtYYy,ckbZeit);
	  }
	  else if (src == ckbDMS) {
		if (bDMSlock == false) showInpComp(textFilDMS,ckbDMS);
	  }
	  else if (src == ckbTxt) {
		if (bTXTlock == false) showInpComp(textFilTxt,ckbTxt);
	  }
	  else if (src == ckbPrio) {
		if (bPRIlock == false) showInpComp(choiPrioDef,ckbPrio);
	  }
	  else if (src == ckbAlm) {
		if (bGRPlock == false) showInpComp(textFilGr,ckbAlm);
	  }
	  else if (src == ckbLin) {
			showInpComp(textFilLin,ckbLin);
	  }

	}

	/*--------------------------------------------------------------------------*/
	public void itemStateChanged(ItemEvent e) {
	  // Only the filter dialog's checkboxes report item events here; the time window Choice uses
	  // ChoiceListener.
	  if (dlgtyp != GCONST.TDLG_SETFILDLG) return;
	  showInpAllComp(e.getSource());

	}

	/*--------------------------------------------------------------------------*/

	public class ChoiceListener implements ItemListener {
	  /**
	   * Turns the selected list index into minutes and writes them into txtmm; for example index 7
	   * gives "10080" (7 × 1440), and an index outside 0..8 clears the field.
	   */
	  public void itemStateChanged(ItemEvent e) {
		// select eingabe feld
		String s = "xxx"; /*NLS*/
		if (dlgtyp == GCONST.TDLG_TIMEWIN) {
		  switch (choiCalDef.getSelectedIndex()) {
			case   0: s = "60"; break; /*NLS*/
			case   1: s = "120"; break; /*NLS*/
			case   2: s = "240"; break; /*NLS*/
			case   3: s = "720"; break; /*NLS*/
			case   4: s = "1440"; break; /*NLS*/
			case   5: s = "2880"; break; /*NLS*/
			case   6: s = "4320"; break; /*NLS*/
			case   7: s = "10080"; break; /*NLS*/
			case   8: s = "44640"; break; /*NLS*/
			default:  s = ""; break; /*NLS*/
		  }
		  txtmm.setText(s);
		}
	  }
	}

	/*--------------------------------------------------------------------------*/

	public class AdjListener implements AdjustmentListener {
	  public void adjustmentValueChanged(AdjustmentEvent e) {
		Object src = e.getSource();
		if (src != scrollbar) return;

		int ival = scrollbar.getValue();
		// A value below the reference counts as up. A vertical AWT scrollbar's upper arrow lowers
		// the value, so 499 means up and 501 means down.
		boolean up = ((scrollVal - ival) > 0);
		// The scrollbar is recentred before the focus check, so it returns to 500 even when no
		// field is stepped.
		scrollbar.setValue(500);
		if (Timefocus < 1 || Timefocus > 3) return;	/* do nothing */

		TextField tf;
		switch (Timefocus) {
		  case    1: tf = txthh; break;
		  case    2: tf = txtmm; break;
		  default:   tf = txtss;
		}
		String s = tf.getText();
		int i;
		try {
		 // Non-numeric text is stepped from 0.
		 i = Integer.valueOf(s).intValue();
		}
		catch (NumberFormatException nfe) { i = 0; };

		if (Timefocus == 1) {
		  // Hours wrap around: 23 up gives 0, and 0 down gives 23. An out-of-range start is first
		  // corrected by validateTimeVal, so "30" becomes 0 and then 1 on a step up.
		  i = validateTimeVal(i, 23);
		  if (up == true) {
			i++; if (i > 23) i = 0;
		  }
		  else {
			i--; if (i < 0) i = 23;
		  }
		}
		else if (Timefocus > 1 && Timefocus < 4) {
		  // Minutes and seconds wrap the same way within 0..59; for example 59 up gives 0.
		  i = validateTimeVal(i, 59);
		  if (up == true) {
			i++; if (i > 59) i = 0;
		  }
		  else {
			i--; if (i < 0) i = 59;
		  }
		}
		// The new value is written unpadded, such as "7"; makeDateStr pads it on send.
		tf.setText(String.valueOf(i));
		unselectField(tf);
		tf.selectAll();
	  }
	}

	/*--------------------------------------------------------------------------*/
	public void focusGained(FocusEvent e) {
	  if (dlgtyp != GCONST.TDLG_STARTTIME && dlgtyp != GCONST.TDLG_SETFILDLG) return;
	  Object src = e.getSource();
	  int oldFocus = Timefocus;
	  // In the shown code, focus listeners are registered only on TextFields, so the cast below
	  // holds.
	  Timefocus = IndexOfField(src);
	  TextField tf = (TextField)src;
	  unselectField(tf);
	  tf.selectAll();
	}

	/*--------------------------------------------------------------------------*/
	public void focusLost(FocusEvent e) {
	  if (dlgtyp != GCONST.TDLG_STARTTIME && dlgtyp != GCONST.TDLG_SETFILDLG) return;

	  if (e.getSource() instanceof TextField) { /* NLS */    // Editfeld
		TextField src = (TextField)e.getSource();
		// A field whose text is not a number pulls focus back to itself, so the user cannot leave
		// it until it parses.
		if (validateTimeDate(src) == false) {
		  unselectAllFields();
		  src.requestFocus(); src.repaint();
		}
		else unselectField(src);
	  }
	}

	/*--------------------------------------------------------------------------*/
	public void unselectField(TextField src) {
	  // The null check matters because unselectAllFields also covers fields that the current
	  // dialog type never creates, such as txtTTy in the start time dialog.
	  if (src != null) {
		src.setSelectionStart(0);
		src.setSelectionEnd(0);
		src.repaint();/*dann wird nicht selektiertes Feld weiß wie gewünscht*/
	  }
	}

	/*--------------------------------------------------------------------------*/
	public void unselectAllFields() {
	  unselectField(txthh);
	  unselectField(txtmm);
	  unselectField(txtss);

	  unselectField(txtTT);
	  unselectField(txtMM);
	  unselectField(txtYY);

	  unselectField(txtTTy);
	  unselectField(txtMMy);
	  unselectField(txtYYy);
	}

	/*--------------------------------------------------------------------------*/
	public boolean validateNrInp(Object src) {
	  // Only the group and line fields are checked; any other source counts as valid.
	  // Integer.parseInt rejects "", "12a" and out-of-int-range text, and accepts "-3".
	  if ((src instanceof TextField) == false) return true;
	  if (src != textFilGr && src != textFilLin) return true;
	  TextField tf = (TextField)src;
	  String stst = tf.getText();
	  try {
		Integer.parseInt(stst);
	  }
	  catch (NumberFormatException en) {
		unselectField(tf);
		tf.selectAll();
		Toolkit.getDefaultToolkit().beep();
		tf.repaint();
		return false;
	  }
	  return true;
	}
	/*--------------------------------------------------------------------------*/
	public boolean validateDateYear(TextField srcTT, TextField srcMM,
	  TextField srcYY) {
	  if (srcTT != txtTT && srcMM != txtMM && srcYY != txtYY &&
		  srcTT != txtTTy && srcMM != txtMMy && srcYY != txtYYy) return false;
	  String YY="", TT="", MM="";
	  if (srcYY == txtYY) YY = txtYY.getText();
	  else if (srcYY == txtYYy) YY = txtYYy.getText();
	  if (srcTT == txtTT) TT = txtTT.getText();
	  else if (srcTT == txtTTy) TT = txtTTy.getText();
	  if (srcMM == txtMM) MM = txtMM.getText();
	  else if (srcMM == txtMMy) MM = txtMMy.getText();
	  // Joins the three texts as day-month-year and parses them strictly; for example, day 31 with
	  // month 4 fails because April has 30 days, and 29 with month 2 passes only in a leap year.
	  String sdat = TT+"-"+MM+"-"+YY; /*NLS*/
	  SimpleDateFormat dtf = new SimpleDateFormat("dd-MM-yyyy"); /*NLS*/
	  Date actualDate = null;
	  boolean bDmY;
	  try {
		dtf.setLenient(false);
		actualDate = dtf.parse(sdat);bDmY = true;
	  }
	  catch (ParseException pe) {
		bDmY = false;
	  }
	  if (bDmY == true) return true;

	  // On failure, only one field is reset to the current value: the day when srcTT is a day
	  // field, which is the case for every call in this code. All three fields are then selected.
	  if (srcTT == txtTT || srcTT == txtTTy) srcTT.setText(GetCurrCalVal(Calendar.DAY_OF_MONTH));
	  else if (srcMM == txtMM || srcMM == txtMMy) srcMM.setText(GetCurrCalVal(Calendar.MONTH));
	  else if (srcYY == txtYY || srcYY == txtYYy) srcYY.setText(GetCurrCalVal(Calendar.YEAR));
	  unselectField(srcYY);
	  unselectField(srcMM);
	  unselectField(srcTT);
	  srcYY.selectAll(); srcMM.selectAll(); srcTT.selectAll();
	  srcYY.repaint(); srcMM.repaint(); srcTT.repaint();
	  return false;
	}

	/*--------------------------------------------------------------------*/
	public boolean validateTimeDate(Object src) {
	  // Any other kind of source counts as valid, but a TextField that is not one of the nine time
	  // or date fields counts as invalid.
	  if ((src instanceof TextField) == false) return true;   // a button or choice: nothing to check
	  TextField tf = (TextField)src;
	  if (tf != txthh && tf != txtmm && tf != txtss  && tf != txtTT
			  && tf != txtMM && tf != txtYY
			  && tf != txtTTy && tf != txtMMy && tf != txtYYy) return false;

	  String stst = tf.getText();
	  int itst;
	  try {
		itst = Integer.parseInt(stst);
	  }
	  catch (NumberFormatException en) {
		// Only text that does not parse as an integer returns false.
		unselectField(tf);
		tf.selectAll();
		Toolkit.getDefaultToolkit().beep();
		tf.repaint();
		return false;
	  }
	  boolean changed = false;
	  // Time values outside 0..max are corrected by validateTimeVal: 75 minutes becomes 0, and -5
	  // hours becomes 23.
	  if (tf == txthh || tf == txtmm || tf == txtss) {
		int imax = 59;
		if (tf == txthh) imax = 23;
		int inew = validateTimeVal(itst, imax);
		if (inew != itst) {
		  tf.setText(String.valueOf(inew));
		  stst = tf.getText();
		  itst = Integer.parseInt(stst);
		  changed = true;
		}
	  }

	  if (tf == txtTT || tf == txtMM || tf == txtYY
		  || tf == txtTTy || tf == txtMMy || tf == txtYYy) {
		// Out-of-range date parts are replaced by current values, and the call still returns true:
		// a year outside 0..2200, a month above 12 or a day above 31. Month 0 and day 0 pass here
		// and are rejected later by validateDateYear.
		if (tf == txtYY || tf == txtYYy){
		  if (itst < 0 || itst > 2200) {
			tf.setText(GetCurrCalVal(Calendar.YEAR)); stst = tf.getText();
			unselectField(tf);
			tf.selectAll();
			itst = Integer.parseInt(stst);
			changed = true;
		  }
		}
		else if (tf == txtMM || tf == txtMMy) {
		  if (itst < 0 || itst > 12) {
			tf.setText(GetCurrCalVal(Calendar.MONTH));
			changed = true;
		  }
		}
		else if (tf == txtTT || tf == txtTTy){
		  if (itst < 0 || itst > 31) {
			tf.setText(GetCurrCalVal(Calendar.DAY_OF_MONTH));
			changed = true;
		  }
		}
	  }
	  if (changed == true) tf.repaint();

	  return true;
	}

	/*--------------------------------------------------------------------------*/
	public int validateTimeVal(int ival, int imax) {
	  // For example, with imax 59, 60 becomes 0, and -1 becomes 59 with a beep.
	  if (ival > imax) ival = 0;
	  if (ival < 0) {
		ival = imax;
		Toolkit.getDefaultToolkit().beep();
		return ival;
	  }
	  return ival;

	}

	public LabValStrukt getLabelValue(String s) {
	  LabValStrukt ls = new LabValStrukt();
	  // For "Anzahl =20", idx is 7, so the label is the first six characters, "Anzahl", and the
	  // value is "20". Text without '=', or with '=' at index 0, becomes the label with an empty
	  // value.
	  int idx = s.indexOf('=');/*NLS*/
	  if (idx > 0) { /*NLS*/
		ls.sLab = s.substring(0, idx - 1);
		if (idx == s.length())  {/*NLS*/
		  ls.sVal = "";/*NLS*/
		}
		else {
		  ls.sVal = s.substring(idx + 1, s.length());/*NLS*/
		}
	  }
	  else {
	    ls.sLab = s;
	    ls.sVal = "";
	  }
	  return ls;
	}

	/**
	 * The codes 1..9 are the Timefocus values; 0 means the source is not one of the nine time and
	 * date fields.
	 */
	public int IndexOfField(Object src) {
	  if ((src instanceof TextField) == false) return 0;
	  int retval = 0;
	  TextField tf = (TextField)src;
	  if (tf == txthh) retval = 1;
	  else if (tf == txtmm) retval = 2;
	  else if (tf == txtss) retval = 3;

	  else if (tf == txtTT) retval = 4;
	  else if (tf == txtMM) retval = 5;
	  else if (tf == txtYY) retval = 6;

	  else if (tf == txtTTy) retval = 7;
	  else if (tf == txtMMy) retval = 8;
	  else if (tf == txtYYy) retval = 9;
	  return retval;
	}

	/*--------------------------------------------------------------------------*/
	public String GetCurrCalVal(int field) {
	  // The first call fixes the instant; later calls read the same Calendar. The value is
	  // returned unpadded, such as "5".
	  if (calendar == null) calendar = Calendar.getInstance();
	  int val = calendar.get(field);
	  if (field == Calendar.MONTH) val++;	// Calendar.MONTH zählt ab 0
	  return (String.valueOf(val));
	}

}

/**--------------------------------------------------------------------------------
*-------------- ENDE KLASSE PromosPopupDlg.java --------------------------------------
*--------------------------------------------------------------------------------**/
