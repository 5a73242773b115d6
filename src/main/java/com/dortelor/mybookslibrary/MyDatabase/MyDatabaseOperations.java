/*
 * LOADS EVERY ROW FROM THE SIX BOOK LIST TABLES AND THE MAGAZINE TABLE INTO ONE LIST OF
 * OBJECTBOOK, SORTS IT BY TITLE OR DATE ADDED, AND BINDS IT TO THE GIVEN RECYCLERVIEW THROUGH A
 * SMALL OR BIG ADAPTER CHOSEN BY THE "VIEWS" PREFERENCE. THE SHOWOPTIONS DIALOGS ROUTE A PICKED
 * ITEM TO DELETE, EDIT, COPY OR MOVE, SHARE, RENAME, SEARCH, SHOW AND DETAILS ACTIONS, AND THE
 * ACTIONS THAT CHANGE DATA CALL GETLISTVIEW AGAIN WITH THE SAME SORT TO REDRAW THE LIST. A LIST
 * NUMBER 0 TO 6 (LIBRARY, READ, UNREAD, WISH, LEND, BORROWED, MAGAZINE) TRAVELS THROUGH EVERY
 * METHOD AND PICKS TABLES, SCREENS AND MESSAGES. COPY AND MOVE KEEP THE CHOSEN TARGET LIST IN THE
 * "MOVETO" PREFERENCES BETWEEN THE LIST TAP AND THE OK TAP, AND CHECK PURCHASE FLAGS AND SIZE
 * LIMITS BEFORE WRITING.
 */
package com.dortelor.mybookslibrary.MyDatabase;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.dortelor.mybookslibrary.ActivityShowBook;
import com.dortelor.mybookslibrary.ActivityShowMagazine;
import com.dortelor.mybookslibrary.Add_Edit.EditBook;
import com.dortelor.mybookslibrary.Add_Edit.EditLendBorrow;
import com.dortelor.mybookslibrary.Add_Edit.EditLibrary;
import com.dortelor.mybookslibrary.Add_Edit.EditMagazine;
import com.dortelor.mybookslibrary.CardView.ObjectBook;
import com.dortelor.mybookslibrary.DatabaseHelper;
import com.dortelor.mybookslibrary.Fragments.Frag_Boperations;
import com.dortelor.mybookslibrary.Fragments.Frag_Moperations;
import com.dortelor.mybookslibrary.Fragments.PerformActions;
import com.dortelor.mybookslibrary.GoogleBook.BookDetailActivity;
import com.dortelor.mybookslibrary.R;
import com.dortelor.mybookslibrary.SearchOnline.SearchActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MyDatabaseOperations {

	/**
	 * USED FOR RESOURCES, PREFERENCES, DIALOGS, THE DATABASE HELPER AND STARTING ACTIVITIES. IT
	 * MUST BE ABLE TO SHOW DIALOGS, SINCE EVERY OPTION PATH BUILDS AN ALERTDIALOG WITH IT.
	 */
	private Context context;
	/**
	 * THE LIST THAT GETLISTVIEW FILLS. IT IS ALSO HANDED ON TO EACH ADAPTER AND TO THE DETAILS
	 * HELPERS.
	 */
	private RecyclerView recyclerView;
	/**
	 * SHOWN WITH THE NO RECORDS TEXT WHEN NOTHING IS FOUND, AND HIDDEN AS SOON AS AT LEAST ONE ROW
	 * EXISTS.
	 */
	private TextView messageText;
	/**
	 * REPLACED BY A NEW ADAPTER ON EVERY NON EMPTY RELOAD. IT IS NOT REUSED BETWEEN CALLS.
	 */
	private RecyclerView.Adapter adapter;
	/**
	 * REASSIGNED TO A FRESH LIST ON EACH GETLISTVIEW CALL, SO EACH NEW ADAPTER GETS ITS OWN LIST
	 * AND THE OLD ONE IS NOT CHANGED IN PLACE.
	 */
	private ArrayList<ObjectBook> arrayList;
	
	/**
	 * KEEPS THE THREE VIEWS ONLY. NOTHING IS LOADED UNTIL GETLISTVIEW IS CALLED.
	 */
	public MyDatabaseOperations(Context context, RecyclerView recyclerView, TextView messageText) {
		this.context = context;
		this.recyclerView = recyclerView;
		this.messageText = messageText;
	}

	/**
	 * REBUILDS THE WHOLE LIST FROM THE DATABASE, SORTS IT, AND SETS EITHER THE EMPTY MESSAGE OR A
	 * NEW ADAPTER. SORT IS 1 TO 4 AS EXPLAINED IN THE COMPARATOR, AND IT IS PASSED TO THE ADAPTER
	 * AND BACK INTO EVERY REFRESH.
	 */
	public void getListView(int sort) {

		// THIS VARIABLE WILL BE USED TO IDENTIFY EACH LIST, E.G LIB(0), READ(1) ..
		int fragmentNumber = -1;
		// ONE HELPER SERVES ALL SEVEN TABLES. IT IS CLOSED ONLY AFTER EVERY CURSOR FROM THE LOOP
		// HAS BEEN CLOSED.
		DatabaseHelper db = new DatabaseHelper(context);
		arrayList = new ArrayList<>();

		// THE ORDER MATTERS. INDEX I OF THIS ARRAY IS THE LIST NUMBER THAT EDIT, MOVE, SHOW AND
		// DETAILS USE TO PICK THE RIGHT TABLE AND SCREEN.
		String[] tables = { "TABLE_LIBRARY", "TABLE_READ",
				"TABLE_UNREAD", "TABLE_WISH", "TABLE_LEND",
				"TABLE_BORROWED", "TABLE_MAGAZINE" };

		for (int i = 0; i < tables.length; i++) {

			String listName = null;
			// FRAGMENTNUMBER ALWAYS ENDS UP EQUAL TO I. LISTNAME IS THE DISPLAY NAME OF THE LIST
			// THAT EACH ROW IS TAGGED WITH.
			if (i == 0) {
				listName = context.getResources().getString(R.string.Library);
				fragmentNumber = 0;
			} else if (i == 1) {
				listName = context.getResources().getString(R.string.Read);
				fragmentNumber = 1;
			} else if (i == 2) {
				listName = context.getResources().getString(R.string.UnRead);
				fragmentNumber = 2;
			} else if (i == 3) {
				listName = context.getResources().getString(R.string.Wish);
				fragmentNumber = 3;
			} else if (i == 4) {
				listName = context.getResources().getString(R.string.Lend);
				fragmentNumber = 4;
			} else if (i == 5) {
				listName = context.getResources().getString(R.string.Borrowed);
				fragmentNumber = 5;
			} else if (i == 6) {
				listName = context.getResources().getString(R.string.Magazine);
				fragmentNumber = 6;
			}

			// AN EMPTY TABLE GIVES A CURSOR WHERE MOVETOFIRST IS FALSE. IT ADDS NO ROWS BUT IS
			// STILL CLOSED BELOW.
			Cursor c = db.getAllBooks(tables[i]);
			if (c.moveToFirst()) {
				do {
					ObjectBook object = new ObjectBook();

					// THE VIEW SETTING IS READ AGAIN FOR EACH ROW. 1 MEANS THE SMALL LAYOUT AND
					// ANY OTHER VALUE THE BIG ONE.
					SharedPreferences preferences = context.getSharedPreferences("VIEWS", Context.MODE_PRIVATE);
					int view = preferences.getInt("view_mydatabase", 1);
					
					// THE SIX BOOK TABLES SHARE ONE COLUMN LAYOUT: ID 0, TITLE 1, AUTHORS 2, IMAGE
					// 3, LANGUAGE 4, ISBN 5, PRICE 6, CURRENCY 7, PAGES 8, DATE ADDED 9, PUBLISHER
					// 14, PUBLISHED DATE 15, GOOGLE ID 19.
					if (fragmentNumber == 0 || fragmentNumber == 1 || fragmentNumber == 2 || fragmentNumber == 3 || fragmentNumber == 4 || fragmentNumber == 5) {
						// THE SMALL LAYOUT SKIPS THE IMAGE BLOB, SO NO IMAGE BYTES ARE LOADED FOR
						// IT.
						if (view == 1) {
							object.setID(c.getString(0));
							object.setBook(c.getString(1));
							object.setAuthors(c.getString(2));
							object.setLanguage(c.getString(4));
							object.setISBN(c.getString(5));
							object.setPrice(c.getString(6));
							object.setCurrency(c.getString(7));
							object.setPages(c.getString(8));
							object.setDateAdded(c.getString(9));
							object.setPublisher(c.getString(14));
							object.setPublishedDate(c.getString(15));
							object.setGoogleID(c.getString(19));
						}
						else {
							object.setID(c.getString(0));
							object.setBook(c.getString(1));
							object.setAuthors(c.getString(2));
							// THE BIG LAYOUT ALSO LOADS THE IMAGE BYTES FROM COLUMN 3.
							object.setBytes(c.getBlob(3));
							object.setLanguage(c.getString(4));
							object.setISBN(c.getString(5));
							object.setPrice(c.getString(6));
							object.setCurrency(c.getString(7));
							object.setPages(c.getString(8));
							object.setDateAdded(c.getString(9));
							object.setPublisher(c.getString(14));
							object.setPublishedDate(c.getString(15));
							object.setGoogleID(c.getString(19));
						}
						// THE LIST NAME AND LIST NUMBER LET THE ADAPTER AND THE OPTION ACTIONS
						// KNOW WHICH TABLE THE ROW CAME FROM.
						object.setList(listName);
						object.setFragmentNumber(Integer.toString(fragmentNumber));
						arrayList.add(object);
					}
					else if (fragmentNumber == 6) {
						// THE MAGAZINE TABLE HAS A DIFFERENT LAYOUT: ID 0, TITLE 1, IMAGE 2,
						// VOLUME 3, ISSUE 4, ISSN 5, DATE ADDED 6, PRICE 7, CURRENCY 8, MONTH 9,
						// YEAR 10, LANGUAGE 12, FORMAT 13, STATUS 14, GOOGLE ID 19.
						if (view == 1) {
							object.setID(c.getString(0));
							object.setBook(c.getString(1));
							object.setVolume(c.getString(3));
							object.setIssue(c.getString(4));
							object.setISSN(c.getString(5));
							object.setLanguage(c.getString(12));
							object.setPrice(c.getString(7));
							object.setCurrency(c.getString(8));
							object.setFormat(c.getString(13));
							object.setMonth(c.getString(9));
							object.setYear(c.getString(10));
							object.setDateAdded(c.getString(6));
							object.setStatus(c.getString(14));
							object.setGoogleID(c.getString(19));
						}
						else {
							object.setID(c.getString(0));
							object.setBook(c.getString(1));
							// THE BIG LAYOUT LOADS THE MAGAZINE IMAGE FROM COLUMN 2, NOT COLUMN 3
							// AS FOR BOOKS.
							object.setBytes(c.getBlob(2));
							object.setVolume(c.getString(3));
							object.setIssue(c.getString(4));
							object.setISSN(c.getString(5));
							object.setLanguage(c.getString(12));
							object.setPrice(c.getString(7));
							object.setCurrency(c.getString(8));
							object.setFormat(c.getString(13));
							object.setMonth(c.getString(9));
							object.setYear(c.getString(10));
							object.setDateAdded(c.getString(6));
							object.setStatus(c.getString(14));
							object.setGoogleID(c.getString(19));
						}
						object.setList(listName);
						object.setFragmentNumber(Integer.toString(fragmentNumber));
						arrayList.add(object);
					}
				} while (c.moveToNext());
			}
			c.close();
		}
		// CLOSED HERE, SO NO DATABASE HANDLE STAYS OPEN WHILE THE LIST IS SORTED AND SHOWN.
		db.close();

		// THIS WILL SORT THE DATA BY TITLE OR DATE ADDED, ASCENDING OR DESCENDING
		Collections.sort(arrayList, new Comparator<ObjectBook>() {
			// SORTING HAPPENS ONCE HERE, BEFORE ANY ADAPTER IS MADE, SO BOTH LAYOUTS SHOW THE SAME
			// ORDER.
			@Override
			public int compare(ObjectBook p1, ObjectBook p2) {
				// 1 = TITLE A-Z, 2 = TITLE Z-A, 3 = DATE ADDED OLDEST FIRST, 4 = NEWEST FIRST.
				// TITLES ARE COMPARED AS TEXT IGNORING CASE, DATES (STORED AS D-M-YYYY) BY dateKey.
				if(sort==1) {
					return p1.getBook().compareToIgnoreCase(p2.getBook());
				}
				else if (sort==2){
					return p2.getBook().compareToIgnoreCase(p1.getBook());
				}
				else if (sort==3){
					// COMPARING THE RAW TEXT WOULD PUT "10-1-2021" BEFORE "9-1-2021". THEIR KEYS
					// "202100010010" AND "202100010009" PUT THE 9TH FIRST.
					return dateKey(p1.getDateAdded()).compareTo(dateKey(p2.getDateAdded()));
				}
				else if (sort==4){
					return dateKey(p2.getDateAdded()).compareTo(dateKey(p1.getDateAdded()));
				}
				else {
					return -1;
				}
			}
		});

		// THIS WILL SHOW NO RECORDS FOUND MESSAGE IF LIST IS EMPTY
		if (arrayList.size()==0) {
			// THE TEXT NAMES THE WHOLE DATABASE, SINCE THIS LIST COVERS ALL SEVEN TABLES.
			messageText.setText(context.getResources().getString(R.string.No_records_found_in)+" "+context.getResources().getString(R.string.Entire_Database));
			messageText.setVisibility(View.VISIBLE);
			// REMOVING THE ADAPTER CLEARS ANY ROWS LEFT FROM AN EARLIER LOAD, FOR EXAMPLE AFTER
			// THE LAST ITEM WAS DELETED.
			recyclerView.setAdapter(null);
		}
		else if (arrayList.size() > 0) {
			messageText.setVisibility(View.GONE);
			// ....ADAPTER ....ADAPTER ....ADAPTER ....ADAPTER ....ADAPTER
			SharedPreferences preferences = context.getSharedPreferences("VIEWS", Context.MODE_PRIVATE);
			// THE SAME "VIEW_MYDATABASE" VALUE THAT DECIDED WHETHER IMAGES WERE LOADED ALSO PICKS
			// THE ADAPTER, SO THE BIG LAYOUT GETS THE ROWS THAT CARRY IMAGE BYTES.
			int view = preferences.getInt("view_mydatabase", 1);
			// SHOW SMALL
			if (view == 1) {
				adapter = new MyDatabaseAdapterSmall(context, arrayList, recyclerView, messageText, sort);
			}
			// SHOW BIG
			else {
				adapter = new MyDatabaseAdapterBig(context, arrayList, recyclerView, messageText, sort);
			}
			recyclerView.setAdapter(adapter);
		}
	}

	// D-M-YYYY AS YYYYMMDD, EACH PART PADDED TO FOUR PLACES, SO THAT THE TEXT SORTS AS THE DATE
	private static String dateKey(String date) {
		// EXAMPLE: "5-3-2021" SPLITS INTO "5", "3" AND "2021". READ BACKWARDS AND PADDED, THESE
		// GIVE THE KEY "202100030005".
		String[] parts = date.split("-");
		StringBuilder key = new StringBuilder();
		for (int i = parts.length - 1; i >= 0; i--) {
			// PREFIXING FOUR ZEROS AND THEN DROPPING AS MANY LEADING CHARACTERS AS THE PART IS
			// LONG KEEPS EXACTLY THE LAST FOUR, SO "3" BECOMES "0003" AND "2021" STAYS "2021".
			key.append(("0000" + parts[i]).substring(parts[i].length()));
		}
		return key.toString();
	}

	// OPTIONS OPTIONS OPTIONS OPTIONS OPTIONS OPTIONS OPTIONS OPTIONS OPTIONS //
	public void showOptions(final String id, final String selectedBook, final int fragmentNumber, final int sort) {
		// SHOWING OPTIONS
		String[] options = new String[9];
		// MENU FOR BOOKS WITHOUT A GOOGLE ENTRY. THE ORDER OF THIS ARRAY MUST MATCH THE WHICH
		// INDEXES IN THE CLICK HANDLER BELOW.
		options[0] = context.getResources().getString(R.string.Delete);
		options[1] = context.getResources().getString(R.string.Edit);
		options[2] = context.getResources().getString(R.string.Copy_To);
		options[3] = context.getResources().getString(R.string.Move_to);
		options[4] = context.getResources().getString(R.string.Share);
		options[5] = context.getResources().getString(R.string.Rename);
		options[6] = context.getResources().getString(R.string.Search_Google_Books);
		options[7] = context.getResources().getString(R.string.Show_Book);
		options[8] = context.getResources().getString(R.string.Details);

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.Options);
		builder.setItems(options, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// WHICH IS THE INDEX OF THE TAPPED ROW IN OPTIONS. COPY AND MOVE SHARE ONE METHOD
				// AND DIFFER ONLY IN THE LAST ARGUMENT.
				if (which == 0) {
					delete(id, selectedBook, fragmentNumber, sort);
				} else if (which == 1) {
					edit(id, selectedBook, fragmentNumber);
				} else if (which == 2) {
					move(id, selectedBook, fragmentNumber, sort, 1); // 1 - COPYTO
				} else if (which == 3) {
					move(id, selectedBook, fragmentNumber, sort, 2); // 2 - MOVETO
				} else if (which == 4) {
					share(selectedBook, fragmentNumber);
				} else if (which == 5) {
					rename(id, selectedBook, fragmentNumber, sort);
				} else if (which == 6) {
					search(selectedBook);
				} else if (which == 7) {
					show(id, selectedBook, fragmentNumber);
				} else if (which == 8) {
					details(id, fragmentNumber);
				}
			}
		});
		builder.create().show();
	}

	/**
	 * SAME AS SHOWOPTIONS, WITH "VIEW GOOGLE BOOK" ADDED AT INDEX 7. SHOW BOOK AND DETAILS MOVE
	 * DOWN TO 8 AND 9, AND THE HANDLER BELOW FOLLOWS THAT SHIFT.
	 */
	public void showOptions2(final String id, final String selectedBook, final String googleID, final int fragmentNumber, final int sort) {
		// SHOWING OPTIONS
		String[] options = new String[10];
		options[0] = context.getResources().getString(R.string.Delete);
		options[1] = context.getResources().getString(R.string.Edit);
		options[2] = context.getResources().getString(R.string.Copy_To);
		options[3] = context.getResources().getString(R.string.Move_to);
		options[4] = context.getResources().getString(R.string.Share);
		options[5] = context.getResources().getString(R.string.Rename);
		options[6] = context.getResources().getString(R.string.Search_Google_Books);
		options[7] = context.getResources().getString(R.string.View_Google_Book);
		options[8] = context.getResources().getString(R.string.Show_Book);
		options[9] = context.getResources().getString(R.string.Details);

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.Options);
		builder.setItems(options, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					delete(id, selectedBook, fragmentNumber, sort);
				} else if (which == 1) {
					edit(id, selectedBook, fragmentNumber);
				} else if (which == 2) {
					move(id, selectedBook, fragmentNumber, sort, 1); // 1 - COPYTO
				} else if (which == 3) {
					move(id, selectedBook, fragmentNumber, sort, 2); // 2 - MOVETO
				} else if (which == 4) {
					share(selectedBook, fragmentNumber);
				} else if (which == 5) {
					rename(id, selectedBook, fragmentNumber, sort);
				} else if (which == 6) {
					search(selectedBook);
				} else if (which == 7) {
					// THE GOOGLE ID IS THE ONLY ITEM THAT NEEDS THE EXTRA GOOGLEID ARGUMENT THIS
					// METHOD TAKES.
					view(selectedBook, googleID);
				} else if (which == 8) {
					show(id, selectedBook, fragmentNumber);
				} else if (which == 9) {
					details(id, fragmentNumber);
				}
			}
		});
		builder.create().show();
	}

	/**
	 * MAGAZINE MENU. IT HAS NO COPY, MOVE OR SEARCH, SO ITS SIX INDEXES ARE NOT THE SAME AS THE
	 * BOOK MENUS. SHARE IS 2 HERE BUT 4 THERE.
	 */
	public void showOptions3(final String id, final String selectedMagazine, final int fragmentNumber, final int sort) {
		// SHOWING OPTIONS
		String[] options = new String[6];
		options[0] = context.getResources().getString(R.string.Delete);
		options[1] = context.getResources().getString(R.string.Edit);
		options[2] = context.getResources().getString(R.string.Share);
		options[3] = context.getResources().getString(R.string.Rename);
		options[4] = context.getResources().getString(R.string.Show_Magazine);
		options[5] = context.getResources().getString(R.string.Details);

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.Options);
		builder.setItems(options, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					delete(id, selectedMagazine, fragmentNumber, sort);
				}
				else if (which == 1) {
					edit(id, selectedMagazine, fragmentNumber);
				}
				else if (which == 2) {
					share(selectedMagazine, fragmentNumber);
				}
				else if (which == 3) {
					rename(id, selectedMagazine, fragmentNumber, sort);
				}
				else if (which == 4) {
					show(id, selectedMagazine, fragmentNumber);
				}
				else if (which == 5) {
					details(id, fragmentNumber);
				}
			}
		});
		builder.create().show();
	}

	// DELETE DELETE DELETE DELETE DELETE DELETE DELETE DELETE DELETE DELETE
	private void delete(final String id, final String selectedBook, final int fragmentNumber, final int sort) {
		// TO DELETE
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// ASKS FOR CONFIRMATION FIRST. NOTHING IS DELETED UNLESS OK IS PRESSED.
		builder.setTitle(context.getResources().getString(R.string.Delete) + ": \"" + selectedBook + "\"");
		// LIST NUMBERS 0 TO 5 ARE BOOKS. ANY OTHER NUMBER GETS THE MAGAZINE WARNING.
		if (fragmentNumber >= 0 && fragmentNumber <= 5) {
			builder.setMessage(R.string.sure_delete_book);
		}
		else {
			builder.setMessage(R.string.sure_delete_magazine);
		}
		builder.setPositiveButton(R.string.alert_dialog_ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						PerformActions actions = new PerformActions(context);
						// A COUNT OF 0 MEANS NO ROW MATCHED THE ID AND ONLY SHOWS A TOAST. A COUNT
						// OF 1 OR MORE RELOADS THE LIST FIRST, SO THE ROW IS GONE WHEN THE TOAST
						// APPEARS.
						int deleted = actions.deleteID(id, fragmentNumber);
						if (deleted == 0) {
							Toast.makeText(context, "\"" + selectedBook + "\" " + context.getResources().getString(R.string.is_not_found), Toast.LENGTH_SHORT).show();
						} else if (deleted >= 1) {
							getListView(sort);
							Toast.makeText(context, "\"" + selectedBook + "\" " + context.getResources().getString(R.string.is_deleted), Toast.LENGTH_SHORT).show();
						}
					}
				});
		builder.setNegativeButton(R.string.alert_dialog_cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.create().show();
	}

	// EDIT EDIT EDIT EDIT EDIT EDIT EDIT EDIT EDIT EDIT EDIT EDIT EDIT EDIT
	private void edit(String id, String selectedBook, int fragmentNumber) {
		// EACH GROUP OF LISTS HAS ITS OWN EDIT SCREEN: 0 LIBRARY, 1 TO 3 BOOK, 4 AND 5 LEND OR
		// BORROW, 6 MAGAZINE. A NUMBER OUTSIDE 0 TO 6 OPENS NOTHING.
		if (fragmentNumber == 0) {
			Intent intent = new Intent(context, EditLibrary.class);
			intent.putExtra("id", id);
			intent.putExtra("selectedBook", selectedBook);
			intent.putExtra("fragmentNumber", fragmentNumber);
			context.startActivity(intent);
		}
		else if (fragmentNumber == 1 || fragmentNumber == 2 || fragmentNumber == 3) {
			Intent intent = new Intent(context, EditBook.class);
			intent.putExtra("id", id);
			intent.putExtra("selectedBook", selectedBook);
			intent.putExtra("fragmentNumber", fragmentNumber);
			context.startActivity(intent);
		}
		else if (fragmentNumber == 4 || fragmentNumber == 5) {
			Intent intent = new Intent(context, EditLendBorrow.class);
			intent.putExtra("id", id);
			intent.putExtra("selectedBook", selectedBook);
			intent.putExtra("fragmentNumber", fragmentNumber);
			context.startActivity(intent);
		}
		else if (fragmentNumber == 6) {
			// THE MAGAZINE EDITOR GETS ITS TITLE UNDER "SELECTEDMAGAZINE" AND NO LIST NUMBER,
			// UNLIKE THE THREE BOOK EDITORS.
			Intent intent = new Intent(context, EditMagazine.class);
			intent.putExtra("id", id);
			intent.putExtra("selectedMagazine", selectedBook);
			context.startActivity(intent);
		}
	}

	// MOVETO MOVETO MOVETO MOVETO MOVETO MOVETO MOVETO MOVETO MOVETO MOVETO MOVETO
	private void move(final String id, final String selectedBook, final int fragmentNumber, final int sort, final int which) {

		// 1 - COPY BOOK : USED FOR COPYTO
		// 2 - MOVE BOOK : USED FOR MOVETO

		String LIB = context.getResources().getString(R.string.Library_List);
		// THESE LABELS ARE SHOWN AS CHOICES, AND THE OK HANDLER LATER MATCHES THE CHOSEN TEXT
		// AGAINST THE SAME RESOURCES TO GET BACK THE LIST NUMBER.
		String READ = context.getResources().getString(R.string.Read_List);
		String UNREAD = context.getResources().getString(R.string.UnRead_List);
		String WISH = context.getResources().getString(R.string.Wish_List);
		String LEND = context.getResources().getString(R.string.Lend_List);
		String BORROWED = context.getResources().getString(R.string.Borrowed_List);

		// THE ARRAY ORDER IS THE LIST NUMBER ORDER 0 TO 5. THE MAGAZINE LIST IS NOT A TARGET.
		String[] items = { LIB, READ, UNREAD, WISH, LEND, BORROWED };

		int position = 0;
		// POSITION IS THE INDEX OF THE CURRENT LIST IN ITEMS. FOR FRAGMENT 6 IT STAYS 0.
		if (fragmentNumber == 0) { // LIB - LIBRARY
			position = 0;
		} else if (fragmentNumber == 1) { // R - READ
			position = 1;
		} else if (fragmentNumber == 2) { // U - UNREAD
			position = 2;
		} else if (fragmentNumber == 3) { // W - WISH
			position = 3;
		} else if (fragmentNumber == 4) { // L - LEND
			position = 4;
		} else if (fragmentNumber == 5) { // B - BORROWED
			position = 5;
		}

		// ALL LISTS EXCEPT THE CURRENT ONE
		String[] listItems = new String[items.length - 1];
		// J BECOMES 1 AT THE CURRENT POSITION AND SKIPS THAT ENTRY. EXAMPLE WITH POSITION 2:
		// INDEXES 0 AND 1 COPY LIBRARY AND READ, THEN 2, 3 AND 4 TAKE WISH, LEND AND BORROWED. THE
		// LOOP STOPS AT 5, SO FIVE ENTRIES ARE FILLED.
		int i = 0;
		int j = 0;

		while (i < items.length) {
			if (i == items.length - 1) {
				break;
			}
			if (i == position) {
				j = 1;
			}
			listItems[i] = items[i + j];
			i++;
		}

		// A CHOICE TAPPED IN AN EARLIER DIALOG THAT WAS CANCELLED MUST NOT COUNT FOR THIS ONE.
		context.getSharedPreferences("MOVETO", Context.MODE_PRIVATE).edit().putBoolean("selected", false).commit();
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// THE WHICH ARGUMENT HERE IS 1 FOR COPY AND 2 FOR MOVE. INSIDE THE LISTENERS BELOW, THE
		// NAME WHICH MEANS THE TAPPED ROW, SO MOVETO GETS THE OUTER VALUE.
		if(which==1) {
			builder.setTitle("\"" + selectedBook + "\" "
					+ context.getResources().getString(R.string.Copy_To) + ":");
		}
		else{
			builder.setTitle("\"" + selectedBook + "\" "
					+ context.getResources().getString(R.string.Move_to) + ":");
		}
		// -1 MEANS NO ROW IS PRESELECTED. EACH TAP SAVES THE LABEL AND SETS "SELECTED", BECAUSE
		// THE OK HANDLER READS THE CHOICE BACK FROM PREFERENCES.
		builder.setSingleChoiceItems(listItems, -1,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SharedPreferences preferences = context.getSharedPreferences("MOVETO", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = preferences.edit();
						editor.putString("which_list", listItems[which]);
						editor.putBoolean("selected", true);
						editor.commit();
					}
				});
		// IF NO ROW WAS TAPPED, "SELECTED" IS STILL FALSE FROM THE RESET ABOVE, AND OK JUST CLOSES
		// THE DIALOG WITHOUT CALLING MOVETO.
		builder.setPositiveButton(R.string.alert_dialog_ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {

						SharedPreferences preferences = context.getSharedPreferences("MOVETO", Context.MODE_PRIVATE);
						int intMovetoWhere = -1;
						String stringMovetoWhere = "none";

						stringMovetoWhere = preferences.getString("which_list", "none");
						boolean isListAvailable = preferences.getBoolean("selected", false);

						if (isListAvailable) {
							// TURNS THE SAVED LABEL BACK INTO A LIST NUMBER 0 TO 5 BY COMPARING IT
							// WITH THE SAME STRING RESOURCES USED TO BUILD THE CHOICES.
							if (stringMovetoWhere.equals(context.getResources().getString(R.string.Library_List))) {
								intMovetoWhere = 0;
							} else if (stringMovetoWhere.equals(context.getResources().getString(R.string.Read_List))) {
								intMovetoWhere = 1;
							} else if (stringMovetoWhere.equals(context.getResources().getString(R.string.UnRead_List))) {
								intMovetoWhere = 2;
							} else if (stringMovetoWhere.equals(context.getResources().getString(R.string.Wish_List))) {
								intMovetoWhere = 3;
							} else if (stringMovetoWhere.equals(context.getResources().getString(R.string.Lend_List))) {
								intMovetoWhere = 4;
							} else if (stringMovetoWhere.equals(context.getResources().getString(R.string.Borrowed_List))) {
								intMovetoWhere = 5;
							}
							// CLEARED BEFORE THE ACTION RUNS, SO A LATER OK WITHOUT A NEW TAP DOES
							// NOTHING.
							SharedPreferences.Editor editor = preferences.edit();
							editor.putBoolean("selected", false);
							editor.commit();

							moveto(id, selectedBook, intMovetoWhere, fragmentNumber, sort, which); // 1 - COPYTO,  2 - MOVETO
						}
					}
				});
		builder.setNegativeButton(R.string.alert_dialog_cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.create().show();
	}

	/**
	 * CHECKS PURCHASE STATE AND SIZE LIMITS, THEN COPIES (WHICH 1) OR MOVES (ANY OTHER VALUE) THE
	 * ITEM. THE LIST RELOADS ONLY WHEN PERFORMACTIONS REPORTS SUCCESS.
	 */
	private void moveto(String id, String selectedBook, Integer moveToList, Integer fragmentNumber, int sort, int which) {
		// "LIMITS" HOLDS THE MAXIMUM ROW COUNT OF EACH LOCKABLE LIST. EACH READ FALLS BACK TO 50
		// WHEN NO VALUE IS STORED.
		SharedPreferences preferences = context.getSharedPreferences("LIMITS", Context.MODE_PRIVATE);
		String list = null;
		String moveToString = null;
		String buyProductKey = null;
		int hi = 0;

		// EVERY TARGET FROM 1 TO 5 SETS A LOCKED TITLE, A LIMIT AND A PURCHASE KEY. THE LIBRARY
		// TARGET SETS ONLY ITS LABEL, BECAUSE IT NEVER REACHES THE LIMIT CHECK.
		if (moveToList == 0) { // LIBRARY
			list = context.getResources().getString(R.string.Library_List);
		} else if (moveToList == 1) { // READ
			list = context.getResources().getString(R.string.Read_List);
			moveToString = list + " " + context.getResources().getString(R.string.is_locked);
			// LIMITS
			hi = preferences.getInt("limit_read", 50);
			buyProductKey = "buy_read_list";
		} else if (moveToList == 2) { // UNREAD
			list = context.getResources().getString(R.string.UnRead_List);
			moveToString = list + " " + context.getResources().getString(R.string.is_locked);
			// LIMITS
			hi = preferences.getInt("limit_unread", 50);
			buyProductKey = "buy_unread_list";
		} else if (moveToList == 3) { // WISH
			list = context.getResources().getString(R.string.Wish_List);
			moveToString = list + " " + context.getResources().getString(R.string.is_locked);
			// LIMITS
			hi = preferences.getInt("limit_wish", 50);
			buyProductKey = "buy_wish_list";
		} else if (moveToList == 4) {// LEND
			list = context.getResources().getString(R.string.Lend_List);
			moveToString = list + " " + context.getResources().getString(R.string.is_locked);
			// LIMITS
			hi = preferences.getInt("limit_lend", 50);
			buyProductKey = "buy_lend_list";
		} else if (moveToList == 5) { // BORROWED
			list = context.getResources().getString(R.string.Borrowed_List);
			moveToString = list + " " + context.getResources().getString(R.string.is_locked);
			// LIMITS
			hi = preferences.getInt("limit_borrowed", 50);
			buyProductKey = "buy_borrowed_list";
		}

		PerformActions actions = new PerformActions(context);

		// THE LIBRARY TARGET SKIPS BOTH THE PURCHASE CHECK AND THE LIMIT CHECK AND GOES STRAIGHT
		// TO THE DUPLICATE TEST.
		if (moveToList == 0) { // LIBRARY DOES NOT NEED CHECKING
			boolean tick = false;
			// A TITLE ALREADY IN THE TARGET LIST IS NOT COPIED OR MOVED. TICK STAYS FALSE, SO THE
			// LIST IS NOT RELOADED.
			if (actions.checkBook(selectedBook, moveToList)) {
				Toast.makeText(context, "\"" + selectedBook + "\" " + context.getResources().getString(R.string.is_already_present_in) + " " + list, Toast.LENGTH_LONG).show();
			}
			else {
				if (which == 1) { // COPYTO
					tick = actions.copyBook(id, selectedBook, moveToList, fragmentNumber);
				}
				else { // MOVETO
					tick = actions.moveBook(id, selectedBook, moveToList, fragmentNumber);
				}
			}
			if (tick) {
				getListView(sort);
				if (which == 1) { // COPYTO
					Toast.makeText(context, "\"" + selectedBook + "\" " + context.getResources().getString(R.string.has_been_copied_to) + " " + list, Toast.LENGTH_LONG).show();
				}
				else {
					Toast.makeText(context, "\"" + selectedBook + "\" " + context.getResources().getString(R.string.has_been_moved_to) + " " + list, Toast.LENGTH_LONG).show();
				}
			}
		}
		else {
			// "BUY_FULL_PRODUCT" UNLOCKS EVERY LIST. THE KEY FOR THE TARGET LIST, SUCH AS
			// "BUY_READ_LIST", UNLOCKS THAT LIST ALONE. EITHER ONE REMOVES THE LIMIT.
			SharedPreferences preferences2 = context.getSharedPreferences("PRODUCTS", Context.MODE_PRIVATE);
			boolean sharedPreferences1 = preferences2.getBoolean("buy_full_product", false);
			boolean sharedPreferences2 = preferences2.getBoolean(buyProductKey, false);

			if (sharedPreferences1 || sharedPreferences2) { // PURCHASED
				boolean tick = false;
				if (actions.checkBook(selectedBook, moveToList)) {
					Toast.makeText(context, "\"" + selectedBook + "\" " + context.getResources().getString(R.string.is_already_present_in) + " " + list, Toast.LENGTH_LONG).show();
				}
				else {
					if (which == 1) { // COPYTO
						tick = actions.copyBook(id, selectedBook, moveToList, fragmentNumber);
					}
					else { // MOVETO
						tick = actions.moveBook(id, selectedBook, moveToList, fragmentNumber);
					}
				}
				if (tick) {
					getListView(sort);
					if (which == 1) { // COPYTO
						Toast.makeText(context, "\"" + selectedBook + "\" " + context.getResources().getString(R.string.has_been_copied_to) + " " + list, Toast.LENGTH_LONG).show();
					}
					else {
						Toast.makeText(context, "\"" + selectedBook + "\" " + context.getResources().getString(R.string.has_been_moved_to) + " " + list, Toast.LENGTH_LONG).show();
					}
				}
			}
			else { // NOT PURCHASED
				// EXAMPLE WITH THE DEFAULT LIMIT 50: A TARGET HOLDING 49 ROWS ACCEPTS ONE MORE,
				// BUT ONE HOLDING 50 OR MORE SHOWS THE LOCKED ALERT AND NOTHING IS WRITTEN.
				long rows = actions.countAllBooks(moveToList);

				// LIMIT NOT REACHED
				if (rows < hi) {
					boolean tick = false;
					if (actions.checkBook(selectedBook, moveToList)) {
						Toast.makeText(context, "\"" + selectedBook + "\" " + context.getResources().getString(R.string.is_already_present_in) + " " + list, Toast.LENGTH_LONG).show();
					}
					else {
						if (which == 1) {
							tick = actions.copyBook(id, selectedBook, moveToList, fragmentNumber); // 1 FOR COPYTO 2 FOR MOVETO
						}
						else {
							tick = actions.moveBook(id, selectedBook, moveToList, fragmentNumber); // 1 FOR COPYTO 2 FOR MOVETO
						}

					}
					if (tick) {
						getListView(sort);
						if (which == 1) { // COPYTO
							Toast.makeText(context, "\"" + selectedBook + "\" " + context.getResources().getString(R.string.has_been_copied_to) + " " + list, Toast.LENGTH_LONG).show();
						}
						else {
							Toast.makeText(context, "\"" + selectedBook + "\" " + context.getResources().getString(R.string.has_been_moved_to) + " " + list, Toast.LENGTH_LONG).show();
						}
					}
				}
				// LIMIT REACHED
				else {
					// PICKS THE NAME OF THE PURCHASE THAT UNLOCKS THIS TARGET, SO THE ALERT CAN
					// SHOW WHERE TO BUY IT IN THE MENU.
					String buyProduct = null;
					if (moveToList == 1) { // 'READ'
						buyProduct = context.getResources().getString(R.string.Buy_Read_List);
					} else if (moveToList == 2) { // 'UNREAD'
						buyProduct = context.getResources().getString(R.string.Buy_UnRead_List);
					} else if (moveToList == 3) { // 'WISH'
						buyProduct = context.getResources().getString(R.string.Buy_Wish_List);
					} else if (moveToList == 4) { // 'LEND'
						buyProduct = context.getResources().getString(R.string.Buy_Lend_List);
					} else if (moveToList == 5) { // 'BORROWED'
						buyProduct = context.getResources().getString(R.string.Buy_Borrowed_List);
					}
					String alert = ((which == 1) ?
							(context.getResources().getString(R.string.Cannot_copy)) : (context.getResources().getString(R.string.Cannot_move)));
					// THE ALERT TITLE IS THE LOCKED MESSAGE BUILT ABOVE. THE BODY NAMES THE ITEM,
					// THE LIMIT REACHED AND THE MENU PATH TO THE PURCHASE.
					alert(moveToString, alert + " \"" + selectedBook + "\"\n\n" +
							context.getResources().getString(R.string.limit_is_reached) + " : " + hi + " " + context.getResources().getString(R.string.Books) + "\n\n" +
							context.getResources().getString(R.string.buy_to_unlock) + "\n\n" +
							context.getResources().getString(R.string.Goto) + " > " + context.getResources().getString(R.string.Menu) + " > " +
							context.getResources().getString(R.string.Buy_Products) + " > " + buyProduct);
				}
			}
		}
	}

	// SHARE SHARE SHARE SHARE SHARE SHARE SHARE SHARE SHARE SHARE SHARE
	private void share(String selectedBook, int fragmentNumber) {
		// LIST NUMBERS 0 TO 5 ARE LABELLED AS A BOOK. EVERY OTHER NUMBER IS LABELLED AS A
		// MAGAZINE.
		String book = "";
		if (fragmentNumber >= 0 && fragmentNumber <= 5) {
			book = context.getResources().getString(R.string.Book);
		}
		else {
			book = context.getResources().getString(R.string.Magazine);
		}
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		// ONLY THE LABEL AND THE UPPERCASED TITLE ARE SHARED, AS PLAIN TEXT THROUGH THE SYSTEM
		// CHOOSER.
		intent.putExtra(Intent.EXTRA_TEXT, book + ": \"" + selectedBook.toUpperCase() + "\"");
		intent.setType("text/plain");
		context.startActivity(Intent.createChooser(intent, context.getResources().getString(R.string.Share) + " ..."));
	}

	// RENAME ID RENAME ID RENAME ID RENAME ID RENAME ID RENAME ID RENAME ID
	private void rename(final String id, final String selectedBook, final int fragmentNumber, final int sort) {
		// THE DIALOG LAYOUT IS INFLATED ONCE, AND THE OK HANDLER READS THE NEW NAME FROM THAT SAME
		// VIEW.
		LayoutInflater inflater = LayoutInflater.from(context);
		final View textEntryView = inflater.inflate(R.layout.alert_dialog_rename_book, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		final TextView title = textEntryView.findViewById(R.id.title);
		title.setText("\"" + selectedBook + "\"");
		builder.setView(textEntryView)
			.setPositiveButton(R.string.alert_dialog_ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						EditText renamed = textEntryView.findViewById(R.id.renamed);
						String newBook = renamed.getText().toString();

						// ISEMPTY IS TRUE WHEN THE NEW NAME IS EMPTY OR ONLY SPACES, AND THAT CASE
						// SHOWS THE ERROR.
						boolean isEmpty = (newBook.trim().length() > 0) ? false : true;
						if (isEmpty) {
							alert(context.getResources().getString(R.string.Rename), context.getResources().getString(R.string.no_book_for_rename));
						}
						else {
							PerformActions actions = new PerformActions(context);
							// THE DUPLICATE CHECK RUNS ONLY AGAINST THE LIST THE ITEM IS IN, USING
							// ITS LIST NUMBER.
							boolean isExist = actions.checkBook(newBook, fragmentNumber);

							// A MATCH IS REJECTED ONLY IF IT IS A DIFFERENT TITLE. RENAMING "DUNE"
							// TO "Dune" PASSES EVEN THOUGH CHECKBOOK FINDS IT, SO A CHANGE OF CASE
							// ALONE IS ALLOWED.
							if (isExist && !selectedBook.equalsIgnoreCase(newBook)) {
								showDialog(context.getResources().getString(R.string.Rename),
										"\"" + newBook + "\" " + context.getResources().getString(R.string.book_already_in_list));
							}
							else {
								// THE ROW COUNT DECIDES THE RESULT. MORE THAN 0 RELOADS THE LIST
								// AND CONFIRMS, AND 0 OR LESS ONLY SHOWS THE FAILURE TOAST.
								int renamedRows = actions.renameBook(id, newBook, fragmentNumber);
								if (renamedRows > 0) {
									getListView(sort);
									Toast.makeText(context, context.getResources().getString(R.string.rename_successful), Toast.LENGTH_LONG).show();
								}
								else {
									Toast.makeText(context, context.getResources().getString(R.string.rename_failed), Toast.LENGTH_LONG).show();
								}
							}
						}
					}
				})
				.setNegativeButton(R.string.alert_dialog_cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
							}
						});
		builder.create().show();
	}

	// SEARCH GOOGLE SEARCH GOOGLE SEARCH GOOGLE SEARCH GOOGLE SEARCH GOOGLE //
	private void search(String selectedBook) {
		// THE SEARCH SCREEN GETS THE TITLE AS ITS QUERY, TOGETHER WITH "CODE" SET TO 1.
		Intent intent = new Intent(context, SearchActivity.class);
		intent.putExtra("code", 1);
		intent.putExtra("query", selectedBook);
		context.startActivity(intent);
	}

	// VIEW VIEW VIEW VIEW VIEW VIEW VIEW VIEW VIEW VIEW VIEW VIEW VIEW VIEW //
	private void view(String selectedBook, String googleID) {
		// OPENS THE ONLINE DETAIL SCREEN BY THE STORED GOOGLE ID, NOT BY THE LOCAL ROW ID.
		Intent intent = new Intent(context, BookDetailActivity.class);
		intent.putExtra("id", googleID);
		intent.putExtra("title", selectedBook);
		context.startActivity(intent);
	}

	// SHOW SHOW SHOW SHOW SHOW SHOW SHOW SHOW SHOW SHOW SHOW SHOW SHOW SHOW //
	private void show(String id, String selectedBook, int fragmentNumber) {
		// BOOK BOOK BOOK BOOK BOOK BOOK BOOK BOOK BOOK BOOK BOOK BOOK BOOK
		if (fragmentNumber >= 0 && fragmentNumber <= 5) {
			// BOOK LISTS 0 TO 5 SHARE ONE SCREEN, WHICH GETS THE LIST NUMBER. MAGAZINES GET THEIR
			// OWN SCREEN WITHOUT ONE, AND ANY OTHER NUMBER OPENS NOTHING.
			Intent intent = new Intent(context, ActivityShowBook.class);
			intent.putExtra("id", id);
			intent.putExtra("selectedBook", selectedBook);
			intent.putExtra("fragmentNumber", fragmentNumber);
			context.startActivity(intent);
		}
		// MAGAZINE MAGAZINE MAGAZINE MAGAZINE MAGAZINE MAGAZINE MAGAZINE MAGAZINE
		else if (fragmentNumber == 6) {
			Intent intent = new Intent(context, ActivityShowMagazine.class);
			intent.putExtra("id", id);
			intent.putExtra("selectedMagazine", selectedBook);
			context.startActivity(intent);
		}
	}

	// DETAILS DETAILS DETAILS DETAILS DETAILS DETAILS DETAILS DETAILS DETAILS
	private void details(String id, int fragmentNumber) {
		// BOOK BOOK BOOK BOOK BOOK BOOK BOOK BOOK BOOK BOOK BOOK BOOK BOOK
		if (fragmentNumber >= 0 && fragmentNumber <= 5) {
			// DELEGATES TO FRAG_BOPERATIONS FOR BOOKS AND FRAG_MOPERATIONS FOR ANY OTHER LIST
			// NUMBER, HANDING BOTH THE SAME CONTEXT AND RECYCLERVIEW.
			Frag_Boperations fragment = new Frag_Boperations(context, recyclerView);
			fragment.details(id, fragmentNumber);
		}
		// MAGAZINE MAGAZINE MAGAZINE MAGAZINE MAGAZINE MAGAZINE MAGAZINE MAGAZINE
		else {
			Frag_Moperations fragment = new Frag_Moperations(context, recyclerView);
			fragment.details(id);
		}
	}

	// BASIC ALERTS BASIC ALERTS BASIC ALERTS BASIC ALERTS BASIC ALERTS
	private void alert(String title, String message) {
		// CARRIES THE LOCK ICON. IT IS USED FOR THE LIMIT REACHED MESSAGE AND FOR AN EMPTY RENAME.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setIcon(R.drawable.ic_lock_black_24dp);
		builder.setPositiveButton(R.string.alert_dialog_ok, null);
		builder.show();
		return;
	}

	private void showDialog(String title, String message) {
		// THE SAME AS ALERT BUT WITHOUT AN ICON. IT IS USED WHEN A RENAME WOULD CLASH WITH ANOTHER
		// TITLE.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(R.string.alert_dialog_ok, null);
		builder.show();
		return;
	}
}
