package de.daldaria.tmb;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * Die Alerter-Klasse stellt Methoden zur Verfügung, die
 * Dialoge erzeugen
 *
 */
public class Alerter extends LogableObject {

	/**
	 * Erzeugt einen positiv-Alert, der mit einem OK bestätigt werden muss
	 *
	 * @param context       ist der Context, von dem aus der Dialog auf-
	 *                      gerufen wird
	 * @param title         ist der Titel des Alertes
	 * @param msg           ist die Nachricht des Alertes
	 * @param okClickListener ist der OK-Button-Listener, der beim
	 *                      Bestätigen des Alertes aufgerufen wird
	 */
	public void createPosAlert( Context context,
								String title,
								String msg,
								DialogInterface.OnClickListener okClickListener) {
		// context must not be null; getClass() here would throw before any dialog is built.
		logDebug("Erstellen eines PosAlerters für "+context.getClass());
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setPositiveButton(R.string.OK, okClickListener);
		// Cancelable, so Back or a tap outside closes the dialog without calling okClickListener;
		// callers must not rely on it running.
		builder.setCancelable(true);
		
		// show() needs a context that can host a window, such as an Activity, and must run on the
		// UI thread.
		builder.create().show();
	}
	
	
	/**
	 * Erzeugt einen Decisions-Alert, der mit OK oder Abbrechen
	 * bestätigt werden muss
	 *
	 * @param context         ist der Context, von dem aus der Dialog auf-
	 *                        gerufen wird
	 * @param title           ist der Titel des Alertes
	 * @param msg             ist die Nachricht des Alertes
	 * @param okClickListener ist der OK-Button-Listener, der beim
	 *                        Bestätigen des Alertes aufgerufen wird
	 * @param nrClickListener ist der NR-Button-Listener, der beim
	 *                        Verneinen des Alertes aufgerufen wird
	 */
	public void createDecisionAlert( Context context,
									 String title,
									 String msg,
									 DialogInterface.OnClickListener okClickListener,
									 DialogInterface.OnClickListener nrClickListener) {
		logDebug("Erstellen eines DecisionAlerters für "+context.getClass());
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setPositiveButton(R.string.OK, okClickListener);
		builder.setNegativeButton(R.string.Abbrechen, nrClickListener);
		// Dismissing by Back or a tap outside calls neither okClickListener nor nrClickListener.
		builder.setCancelable(true);
		
		builder.create().show();
	}
	
	/**
	 * Erzeugt einen Decisions-Alert, der mit dem Positiv- oder
	 * Negativ-Button bestätigt werden muss. Der Alert kann nicht
	 * zurückgewiesen werden.
	 *
	 * @param context          ist der Context, von dem aus der Dialog auf-
	 *                         gerufen wird
	 * @param title            ist der Titel des Alertes
	 * @param msg              ist die Nachricht des Alertes
	 * @param posBtnText       ist der Text des Positiv-Buttons
	 * @param negBtnText       ist der Text des Negativ-Buttons
	 * @param okClickListener  ist der OK-Button-Listener, der beim
	 *                         Bestätigen des Alertes aufgerufen wird
	 * @param nrClickListener  ist der NR-Button-Listener, der beim
	 *                         Verneinen des Alertes aufgerufen wird
	 */
	public void createNonCancelableDecisionAlert( Context context,
												  String title,
												  String msg,
												  String posBtnText,
												  String negBtnText,
												  DialogInterface.OnClickListener okClickListener,
												  DialogInterface.OnClickListener nrClickListener) {
		logDebug("Erstellen eines DecisionAlerters für "+context.getClass());
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(msg);
		// Button texts are passed as strings here, not resource IDs as in the other methods.
		builder.setPositiveButton(posBtnText, okClickListener);
		builder.setNegativeButton(negBtnText, nrClickListener);
		// Not cancelable, so Back and tapping outside do nothing; the dialog closes only through
		// one of the two buttons, and so one of the two listeners always runs.
		builder.setCancelable(false);
		
		builder.create().show();
	}


	/**
	 * Erzeugt einen Alert, der meldet, dass eine Funktion
	 * noch nicht implementiert ist
	 *
	 * @param context ist der Context, von dem aus der Dialog auf-
	 *                gerufen wird
	 */
	public void createNotImplemented(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Nicht implementiert");
		builder.setMessage("Diese Funktion ist zur Zeit noch nicht implementiert");
		// A null listener means OK just closes the dialog.
		builder.setPositiveButton(R.string.OK, null);
		builder.setCancelable(true);

		builder.create().show();
	}
	
	
	/**
	 * Erzeugt einen Alert, in dem man einen Eintrag aus einer
	 * Liste auswählen kann
	 *
	 * @param context         ist der Context, von dem aus der Dialog auf-
	 *                        gerufen wird
	 * @param title           ist der Titel des Alertes
	 * @param items           ist das Array der Strings, die
	 *                        in der Liste angezeigt werden
	 * @param selectListener  ist der Listener für die Auswahl
	 * @param okClickListener ist der OK-Listener für den Button
	 * @param nrClickListener ist der NR-Listener für den Button
	 */
	@Deprecated
	public void createChooseAlert(Context context,
								  String title,
								  CharSequence[] items,
								  DialogInterface.OnClickListener selectListener,
								  DialogInterface.OnClickListener okClickListener,
								  DialogInterface.OnClickListener nrClickListener) {
		logDebug("Erstellen eines ChooseAlerters für "+context.getClass());
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		// Entry 0 starts checked. selectListener gets the tapped index, while the OK listener only
		// gets the button constant, so the caller must keep the chosen index itself.
		builder.setSingleChoiceItems(items, 0, selectListener);
		// Resolves the string through context; this gives the same text as passing R.string.OK
		// directly.
		builder.setPositiveButton(context.getString(R.string.OK), okClickListener);
		builder.setNegativeButton(context.getString(R.string.Abbrechen), nrClickListener);
		builder.setCancelable(true);
		
		builder.create().show();
	}	
}
