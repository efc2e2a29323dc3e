/*
 * Holds the shared flags, display settings and integer codes that the client uses for object
 * types, incoming frame types, outgoing event types, alarm and protocol window subtypes, dialog
 * types and text formats, plus a static encrypt routine. Code values repeat across groups
 * (TYPE_TOOL_BEEP equals TYPE_ROUNDRECT, for example), so a value only has meaning together with
 * the header or subtype field it is compared against. The encrypt routine mixes each input
 * character with a fixed key and a position offset, then pads the spare nibbles with random bytes.
 */
import java.util.Random;

/* 
 * Universal Constants
 */
public class GCONST
{
	//Not Debug
	 public static final boolean b_DEBUG = false; 
	
	/**
	 * Visualisation: 1 = + engineering
	 */
    public static int gnVisiPlusEngineering = 0;

    public static boolean bOPT_NEW_TRACKER = true;
    public static boolean bOPT_ANTI_ALIAS = true;
    public static final int VM_SCROL_OFF = 4;
    public static  int xHide = -500;
    public static  int yHide = -500;
    
    public static String fontnameArial ="Arial";
    /*
     * Font parameter charset for GB2312
     */
    public static int GB2312_CHARSET = 0x86; //dwFontCharset=134

    /*
     * Konstanten fuer das Objekt definieren
     */
    public static final int
            TYPE_WINDOW = 0,
            TYPE_LINE = 1,
            TYPE_RECTANGLE = 2,
            TYPE_ROUNDRECT = 3,
            TYPE_OVAL = 4,
            TYPE_POLYGON = 5,
            TYPE_TEXT = 6,
            TYPE_BUTTON = 7,
            TYPE_IMAGE = 8,
            TYPE_GRAPH = 9,
            TYPE_TOOLS = 10,
            TYPE_TOOL_BEEP = 3,
            TYPE_TOOL_PAINT = 4,
            TYPE_DOCUMENT = 11,
            TYPE_WINPARM = 12,
            TYPE_CHKBOX = 13,
            TYPE_RBUTTON = 14,
            TYPE_LINK = 15,
            TYPE_COMBOBOX = 16,
            TYPE_EDITBOX = 17,

            TYPE_ALARMWIN = 32,
            TYPE_ALARMLIST = 34,
            TYPE_CLEARALL = 128,
            TYPE_DELETE = 129,

            TYPE_GETVALUE = 131,
            TYPE_BACKGRND = 132,
            TYPE_CLOSEPROG = 133,
            TYPE_NETCHECK = 134,
            TYPE_TOOMANYUSER = 135,
            TYPE_CLEARALLSOCK = 136,

            /*
            * Ereignis Konstanten
            */
            TYPE_EVE_MOUSE = 1,
            TYPE_EVE_KEY = 2,
            TYPE_EVE_LOGIN = 3,
            TYPE_EVE_NETCHK = 4,
            TYPE_EVE_CLOSE = 5,
            TYPE_EVE_START = 6,
            TYPE_EVE_WERTINP = 7,
            TYPE_EVE_TIMEWIN = 8,
             
                 
            TYPE_EVE_EDITBOX = 15,
            TYPE_EVE_COMBOBOX = 16,            
            
            TYPE_ALM_TIMEWIN = 9,
            TYPE_PRO_TIMEWIN = 10,
            TYPE_EVE_CHGPWDLG = 11,
            TYPE_EVE_LOGINCHG = 12,
            TYPE_EVE_CREFILDLG = 13,
            TYPE_EVE_RESPSETFILT = 14,

	/*
	* Alarm Konstanten
	*/
            T_ALMW_EV_CLOSE = 0,
            T_ALMW_EV_QUIT = 1,
            T_ALMW_EV_UPD = 2,
            T_ALMW_EV_POS = 3,
            T_ALMW_EV_P1 = 4,
            T_ALMW_EV_P2 = 5,
            T_ALMW_EV_P3 = 6,
            T_ALMW_EV_P4 = 7,
            T_ALMW_EV_P5 = 8,
            T_ALMW_EV_ALL = 9,
            T_ALMW_EV_FCLR = 10,
            T_ALMW_EV_LOADSCR = 11,

            TYPE_PROTOWIN = 35,
            TYPE_PROTOLIST = 36,
            TYPE_PROTOSEL = 37,
            T_PROW_EV_CLOSE = 0,
            T_PROW_EV_OPEN = 1,
            T_PROW_EV_UPD = 2,
            T_PROW_EV_FCLR = 10,

            /*
             * Kondensat-Konstanten
             */
            TYPE_PLISTWIN = 38,
            TYPE_PLISTLIST = 39,
            TYPE_PLISTBOXAD = 40,
            TYPE_PLISTBOXFL = 41,
            TYPE_PLIST_EVENT = 17,
            TYPE_PLIST_NEW = 0,
            TYPE_PLIST_INI_ADD = 1,
            TYPE_PLIST_INI_FIL = 2,
            TYPE_PLIST_STOP = 3,
            // Key to encrypt/decrypt
            ENCODE_KEY_VAL = 0x6F,

	/*
	* Dialog Types
	*/

            TDLG_SCREEN = 0,
            TDLG_LOGIN = 1,
            TDLG_MSGOK = 2,
            TDLG_STARTTIME = 3,
            TDLG_WERTINP = 4,
            TDLG_TIMEWIN = 5,
            TDLG_CHGPWDLG = 6,
            TDLG_SETFILDLG = 7,
            TDLG_ALMVIEWDLG = 8,
            TDLG_PROTVIEWDLG = 9,
            TDLG_PLISTDLG = 10,
            TDLG_ENGINEDITDLG = 11,


	/*
	* Parameter fuer die Textdarstellung:
 	*/
            STYP_INT = 0,
            STYP_STR = 2,
            STYP_CONF = 3,

	/*
	* Subtypen bei Darstellung von Uhrzeit, Datum
	*/
            STYP_TIMDAT = 0,
            STYP_TIME = 1,
            STYP_DATE = 2;

    /**
     * Produces two output chars per input char. An unseeded Random fills the pad, so the same
     * input encodes differently on each call. start must be between 1 and 99, because index
     * start-1 and indexes up to start+100 must fall inside the 200-byte buffer.
     */
    public static String encrypt(String inp, int start)   {

              String outs = "";
              Random random = new Random();
              byte[] pseudoRandom = new byte[200];
              random.nextBytes(pseudoRandom);
              // The trailer byte is forced to be non-zero, so the appended character is never NUL.
              if (pseudoRandom[start - 1] == 0 )
                  pseudoRandom[start - 1] = 0x6f;   // remove null

              // A random trailer character is appended before encoding. An input of n characters
              // therefore gives 2(n+1) output characters, as long as n+1 does not exceed 101.
              inp = inp + (char)pseudoRandom[start - 1];
              int en;
              int ri, i = 0;
              byte rn;
              int kn = ENCODE_KEY_VAL;

              // At most 101 characters are processed (ri from 0 to 100). Longer input, including
              // its trailer, is cut off.
              for (ri = 0; ri < inp.length() && ri <= 100; ri++)  {

                     // i grows by 2 per character, so the offset i%24 cycles through 0, 2, ...,
                     // 22. Example: 'A' (65) at ri=0 gives 65+111+0 = 176 (0xB0).
                     en = (inp.charAt(ri)) + kn + (i % 24);

                     // A zero random byte is replaced by a fixed value, so both pad nibbles come
                     // from a non-zero byte.
                     if (pseudoRandom[ri + start] == 0)
                         rn = 0x58;
                     else
                         rn = pseudoRandom[ri + start];

                     // b1 carries the high nibble of en in its low four bits, and b2 carries the
                     // low nibble in its high four bits. For 0xB0 that gives b1=0x0B and b2=0x00.
                     byte b1 = (byte)(en >> 4);
                     byte b2 = (byte)(en << 4);

                     // The empty nibble of each byte is filled from rn, or with 0xF where that
                     // nibble of rn is zero. With rn=0x37 this gives b1=0x3B and b2=0x07.
                     if ((rn & (byte)0xf0) == 0)
                            b1 = (byte)(b1 | (byte)0xf0);
                     else
                            b1 = (byte) (b1 | (byte)(rn & (byte)0xf0));
                     if ((rn & (byte)0x0f) == 0)
                            b2 = (byte)(b2 | (byte)0xf);
                     else
                            b2 = (byte) (b2 | (byte)(rn & (byte)0x0f));

                     // The high-nibble byte is always emitted before the low-nibble byte for each
                     // character.
                     outs = outs + (char) b1;
                     outs = outs + (char) b2;
                     i++;
                     i++;
              } //End for-loop
              return outs;
       }
}
