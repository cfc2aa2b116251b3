/*
 * Collects one person's details (name, NIK, address, phone, email, gender and an optional amount)
 * in a form and registers them with the server through a Volley POST. Login values are read from
 * the "isLogin" preferences in onCreate, and a missing "smbkey" raises a dialog that leads back to
 * MainActivity. Pressing send runs validasi, which both checks the inputs and copies them into
 * fields. postAddMuzaki then reads those fields when Volley builds the request parameters. The
 * server reply decides whether a toast, a success dialog or closing the screen follows, and each
 * path hides the progress dialog.
 */
package lite.simba.id.go.baznas.simbalite.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import lite.simba.id.go.baznas.simbalite.R;
import lite.simba.id.go.baznas.simbalite.app.MyApplication;
import lite.simba.id.go.baznas.simbalite.utils.ConnectionManager;

import org.json.JSONException;
import org.json.JSONObject;

public class FormAddMuzaki extends AppCompatActivity {

	private static final String TAG = "FormKasMasuk";

	private TextView _gender;
	private Toolbar _toolbar;
	private ProgressDialog mProgressDialog;
	private JSONObject jsonObject;
	/**
	 * Session values loaded from preferences in onCreate, or null when a key is absent; org, key
	 * and emaildb go into every request, and emaillembaga fills the email field when its checkbox
	 * is ticked.
	 */
	private String _replace, _jnsParam, _viaParam, _kadarParam, sessiond, emaildb, foto, org, npwz, key, emaillembaga;
	private RecyclerView recyclerView;
	private EditText _namaE, _nikE, _alamatE, _handphoneE, _zakatE, _emailE;
	/**
	 * Snapshot of the form taken by validasi and read by getParams; genderCOde stays null until a
	 * gender is picked from the dialog.
	 */
	private String _namaS, _nikS, _alamatS, _hpS, _jumlah, _emailS, status, formattedDate, date_reg, genderCOde, genderString;
	private CheckBox cboxnik, cboxemail;
	private LinearLayout laynik, layemail;
	private Button send, cancel;

	private SimpleDateFormat dateFormatter;
	private DatePickerDialog fromDatePickerDialog;
	private ArrayList<String> listgenderarray = new ArrayList<String>();
	String[] genderValues;
	String[] jenisPenerimaanValues;
	String[] viaValues;

	/**
	 * Keeps the amount field grouped in thousands while the user types, so validasi must strip the
	 * commas again before sending.
	 */
	private final TextWatcher watcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
		}

		@Override
		public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
		}

		@Override
		public void afterTextChanged(Editable editable) {
			// Detached first because setText below would otherwise fire this same callback again
			// and loop.
			_zakatE.removeTextChangedListener(this);
			try {
				String givenstring = editable.toString();
				Long longval;
				// Commas from the previous formatting pass are removed so the text parses as a
				// plain number.
				if (givenstring.contains(",")) {
					givenstring = givenstring.replaceAll(",", "");
				}
				// Empty text or a value beyond the long range throws NumberFormatException, which
				// is caught, so the text is left as typed.
				longval = Long.parseLong(givenstring);
				// For example, typing a 7 after "123,456" gives "123,4567", which is cleaned to
				// 1234567 and shown as "1,234,567" when the grouping separator is a comma.
				String formattedString = new DecimalFormat("#,###,###").format(longval);
				_zakatE.setText(formattedString);
				// Rewriting the text resets the cursor, so it is put back at the end to let typing
				// continue.
				_zakatE.setSelection(_zakatE.getText().length());
			} catch (NumberFormatException nfe) {
				nfe.printStackTrace();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// Reattached in every case, including after a parse failure, so later edits are still
			// formatted.
			_zakatE.addTextChangedListener(this);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_muzaki);

		// Mode 0 is private mode; every getString returns null when the login flow never stored
		// that entry.
		SharedPreferences mPrefs = getSharedPreferences("isLogin", 0);
		sessiond = mPrefs.getString("session", null);
		emaildb = mPrefs.getString("email", null);
		foto = mPrefs.getString("photo", null);
		org = mPrefs.getString("orgfull", null);
		key = mPrefs.getString("smbkey", null);
		emaillembaga = mPrefs.getString("email_lembaga", null);
		// The form is still built after the dialog appears; the send handler checks key again and
		// blocks submission.
		if (key == null) {
			keynull();
		}
		dateFormatter = new SimpleDateFormat("dd/MM/yyyy", Locale.US);

		Calendar cal = Calendar.getInstance();
		// Today's date as dd/MM/yyyy, taken once when the screen opens and sent as "tanggal".
		SimpleDateFormat formater = new SimpleDateFormat("dd/MM/yyyy");
		formattedDate = formater.format(cal.getTime());

		setDateTimeField1();

		_namaE = findViewById(R.id.addNmMuzaki);
		_nikE = findViewById(R.id.addNikMuzaki);
		_alamatE = findViewById(R.id.addAlamatMuzaki);
		_handphoneE = findViewById(R.id.addHpMuzaki);
		_zakatE = findViewById(R.id.addZakatMuzaki);
		_emailE = findViewById(R.id.addEmailMuzaki);
		_zakatE.addTextChangedListener(watcher);

		laynik = findViewById(R.id.layNik);
		layemail = findViewById(R.id.layEmail);

		cboxnik = findViewById(R.id.cboxnonik);
		cboxemail = findViewById(R.id.cboxemail);

		_gender = findViewById(R.id.gendertxt);
		genderValues = getResources().getStringArray(R.array.gender);
		_gender.setOnClickListener(genderListener);

		send = findViewById(R.id.submitAddMuzaki);
		send.setOnClickListener(sendAddMuzaki);

		cancel = findViewById(R.id.cancelAddMuzaki);
		cancel.setOnClickListener(cancelSubmit);

		_toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(_toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setTitle("Form Tambah Muzaki");

		// Ticking hides the NIK row and fills it with sixteen zeros, which clears the validasi
		// rule rejecting 15 or fewer characters; unticking empties the field so a real NIK must be
		// typed.
		cboxnik.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				if (b) {
					cboxnik.setChecked(true);
					laynik.setVisibility(View.GONE);
					_nikE.setText("0000000000000000");
				} else {
					laynik.setVisibility(View.VISIBLE);
					_nikE.setText(null);
					_nikE.setHint("Nomor Induk Kependudukan");
				}
			}
		});

		// Ticking hides the email row and uses the stored institution email, which is null if that
		// preference was never saved; unticking clears it.
		cboxemail.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				if (b) {
					cboxemail.setChecked(true);
					layemail.setVisibility(View.GONE);
					_emailE.setText(emaillembaga);
				} else {
					layemail.setVisibility(View.VISIBLE);
					_emailE.setText(null);
					_emailE.setHint(" ");
				}
			}
		});
	}

	private View.OnClickListener dateListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			fromDatePickerDialog.show();
		}
	};

	private View.OnClickListener cancelSubmit = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			onBackPressed();
			finish();
		}
	};


	/**
	 * Gate for submission: the key check comes first, and nothing is sent unless validasi accepts
	 * every field.
	 */
	private View.OnClickListener sendAddMuzaki = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (key == null) {
				keynull();
				return;
			}
			boolean isVali = validasi();
			if (isVali == true) {
				// The request is only queued here; its callbacks run later on the main thread,
				// after the progress dialog below is showing.
				postAddMuzaki();
				showProgressDialog();
			}
		}
	};

	private void setDateTimeField1() {
		Calendar newCalendar = Calendar.getInstance();
		fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				Calendar newDate = Calendar.getInstance();
				newDate.set(year, monthOfYear, dayOfMonth);
			}
		}, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
	}

	private View.OnClickListener genderListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			LayoutInflater factory = LayoutInflater.from(FormAddMuzaki.this);
			// The dialog body is the shared list layout, filled with the gender array from
			// resources.
			final View genderDialogView = factory.inflate(R.layout.kegiatan_list, null);
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(FormAddMuzaki.this);

			alertDialogBuilder.setTitle(getResources().getString(R.string.gender_choise));
			alertDialogBuilder.setView(genderDialogView);
			final AlertDialog genderDialog = alertDialogBuilder.create();

			ListView listView = (ListView) genderDialogView.findViewById(R.id.listview1);

			ArrayAdapter<String> adapterGender = new ArrayAdapter<String>(FormAddMuzaki.this, R.layout.kegiatan_row, genderValues);

			listView.setAdapter(adapterGender);
			// An empty selectable footer view is appended below the gender rows.
			listView.addFooterView(new View(FormAddMuzaki.this), null, true);

			genderDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Cancel", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							genderDialog.dismiss();
						}
					});
			genderDialog.show();

			// Position indexes genderValues directly; "Pria" in any case maps to code "1" and
			// every other entry to "2", and the label text is what validasi later checks.
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					genderString = String.valueOf(genderValues[position]);
					_gender.setText(genderString);

					if (genderString.equalsIgnoreCase("Pria")) {
						genderCOde = "1";
					} else {
						genderCOde = "2";
					}

					genderDialog.dismiss();
				}
			});
		}
	};

	/**
	 * Copies every input into the snapshot fields and checks them in order, showing one toast for
	 * the first failure and returning false; it must run before postAddMuzaki because getParams
	 * reads only these fields.
	 */
	private boolean validasi() {
		_namaS = _namaE.getText().toString();
		_nikS = _nikE.getText().toString();
		_alamatS = _alamatE.getText().toString();
		_hpS = _handphoneE.getText().toString();
		_emailS = _emailE.getText().toString();

		// The amount is sent without separators and defaults to "0" when blank, e.g. "1,500,000"
		// becomes "1500000".
		_replace = _zakatE.getText().toString().replaceAll(",", "");
		if (_replace == null || _replace.equalsIgnoreCase("")) {
			_jumlah = "0";
		} else {
			_jumlah = _replace;
		}

		boolean isOK = false;
		if (_namaS.equalsIgnoreCase("Nama Lengkap") || _namaS.equalsIgnoreCase("") || _namaS.isEmpty()) {
			Toast.makeText(this, "Nama belum terisi", Toast.LENGTH_SHORT).show();
		} else if (_nikS.equalsIgnoreCase("Nomor Induk Kependudukan") || _nikS.equalsIgnoreCase("") || _nikS.isEmpty() || _nikS.equalsIgnoreCase(null) || _nikS.length() <= 15) {
			Toast.makeText(this, "NIK mohon diisi dengan benar", Toast.LENGTH_SHORT).show();
		} else if (_hpS.equalsIgnoreCase("0") || _hpS.equalsIgnoreCase("") || _hpS.isEmpty() || _hpS.length() < 6) {
			Toast.makeText(this, "Handphone belim terisi dengan benar", Toast.LENGTH_SHORT).show();
		} else if (_emailS.equalsIgnoreCase("0") || _emailS.equalsIgnoreCase("") || _emailS.isEmpty() || (_emailS.length() < 6) || _emailS.contains("<") || _emailS.contains(">") || _emailS.contains("/")) {
			Toast.makeText(this, "E-mail belum terisi dengan benar/ Pilih Check Box", Toast.LENGTH_SHORT).show();
		} else if (_gender == null || _gender.getText().toString().equals("") || _gender.getText().toString().equals("--Pilih salah satu--") || (_emailS.length() < 3)) {
			Toast.makeText(this, "Gender belum dipilih", Toast.LENGTH_SHORT).show();
		} else {
			isOK = true;
		}
		return isOK;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * Builds and queues the registration POST; the form body comes from getParams, which Volley
	 * calls when it sends the request, so it uses whatever validasi last stored.
	 */
	private void postAddMuzaki() {
		StringRequest stringRequest = new StringRequest(Request.Method.POST, ConnectionManager.CM_FORM_ADD_MUZAKI,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {

						try {

							JSONObject obj = new JSONObject(response);
							// Code "000" carries a "status" and an "npwz"; a "Data Exist" status
							// shows the returned npwz and keeps the form open, and any other
							// status shows the success dialog.
							if (obj.getString("status_code").equalsIgnoreCase("000")) {
								jsonObject = new JSONObject(response);
								status = jsonObject.getString("status");
								String npwz = jsonObject.getString("npwz");

								if (status.equalsIgnoreCase("Data Exist") || status == "Data Exist") {
									Toast.makeText(FormAddMuzaki.this, "Data Exit : " + npwz, Toast.LENGTH_LONG).show();
									hideProgressDialog();
								} else {
									hideProgressDialog();
									alertDialogSukses();
								}

							} else {
								// Code "404" and every other non-"000" code show a toast and close
								// the screen, so the typed data is discarded.
								if (obj.getString("status_code").equalsIgnoreCase("404")) {
									Toast.makeText(FormAddMuzaki.this, "Data Exist", Toast.LENGTH_LONG).show();
									hideProgressDialog();
									finish();
								} else {
									Toast.makeText(FormAddMuzaki.this, "Error " + obj.optString("status") + ", silahkan request kembali", Toast.LENGTH_LONG).show();
									hideProgressDialog();
									finish();
								}
							}

						} catch (JSONException e) { // An unreadable reply closes the dialog so the form can be sent again
							Toast.makeText(FormAddMuzaki.this, "Error, silahkan request kembali", Toast.LENGTH_LONG).show();
							hideProgressDialog();
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						hideProgressDialog();
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("org", org);
				params.put("key", key);
				params.put("nama", _namaS);
				params.put("nik", _nikS);
				params.put("handphone", _hpS);
				params.put("email", _emailS);
				params.put("tipe", "perorangan");
				params.put("alamat", _alamatS);
				params.put("jumlah", _jumlah);
				params.put("tanggal", formattedDate);
				params.put("amil", emaildb);
				params.put("verifikasi", "handphone");
				params.put("action", "register");
				params.put("gender",genderCOde);
				return params;
			}
		};
		// Each attempt may wait up to 50000 ms before Volley retries with its default count and
		// backoff.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

		// Sent through the request queue held by the application singleton.
		MyApplication.getInstance().addToRequestQueue(stringRequest);

	}

	/**
	 * Shown only after a successful register; pressing Ok closes this screen.
	 */
	private void alertDialogSukses() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(FormAddMuzaki.this);
		alertDialogBuilder.setTitle("Status");
		alertDialogBuilder.setMessage("SUKSES");
		alertDialogBuilder
				.setCancelable(true)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						finish();
					}
				});

		AlertDialog alertDialog1 = alertDialogBuilder.create();
		alertDialog1.show();
	}

	private void showProgressDialog() {
		// Only the first call builds the dialog. Every call shows it.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setMessage("Send Data...");
			mProgressDialog.setTitle("Status");
			mProgressDialog.setIndeterminate(false);
			mProgressDialog.setCancelable(false);
		}
		mProgressDialog.show();
	}

	/**
	 * Does nothing when the dialog was never built or is already hidden, so every response path
	 * can call it.
	 */
	private void hideProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.hide();
			mProgressDialog.dismiss();
		}
	}

	/**
	 * Warns that the key is missing; "Ya" opens MainActivity but leaves this activity on the back
	 * stack.
	 */
	public void keynull() {
		androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(FormAddMuzaki.this);
		LayoutInflater factory = LayoutInflater.from(FormAddMuzaki.this);
		final View view = factory.inflate(R.layout.dialog_key_null, null);

		alertDialogBuilder
				.setTitle(getResources().getString(R.string.keynull));
		alertDialogBuilder
				.setView(view);
		alertDialogBuilder
				.setPositiveButton("Ya", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						Intent logout = new Intent(FormAddMuzaki.this, MainActivity.class);
						startActivity(logout);
					}
				});

		androidx.appcompat.app.AlertDialog alert = alertDialogBuilder.create();
		alert.setIcon(android.R.drawable.ic_menu_close_clear_cancel);
		alert.show();
	}
}
