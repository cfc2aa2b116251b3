/*
 * Collects a daily health questionnaire from the logged-in user and posts it to a server, then
 * posts a second request to another endpoint once the server accepts it. onCreate reads session
 * values from the "isLogin" preferences, binds paired yes/no checkboxes and free-text fields, and
 * hides the follow-up section. The checkbox listeners keep each pair exclusive through
 * onCheckboxClicked and store the answer in the paramN fields. Question 1 also toggles the
 * follow-up section and the layvalue flag, which both validation and sending read. Submitting runs
 * checkbeforesubmit, then postHealthyCheck; on success that calls sendData and returns to
 * MainActivity.
 */
package lite.simba.id.go.baznas.simbalite.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import lite.simba.id.go.baznas.simbalite.R;
import lite.simba.id.go.baznas.simbalite.app.MyApplication;
import lite.simba.id.go.baznas.simbalite.utils.ConnectionManager;
import lite.simba.id.go.baznas.simbalite.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single screen whose answer state lives in fields shared by the click listeners, the validation
 * method and the request bodies built later.
 */
public class Activity_Form_Health_Check extends AppCompatActivity {
    private Toolbar _toolbar;
    /**
     * Free-text answers, read directly when a request body is built. eq18, eq19 and eq25 belong to
     * the follow-up section and are read only when layvalue is not "layoutsickoff".
     */
    private EditText eq3, eq5, eq6, eq8, eq9,eq11, eq12, eq15, eq16, eq18, eq19, eq25;
    /**
     * A cbqy box and the cbqn box with the same number form one question: the first records "1",
     * the second "0". Numbers 17 and 20 to 24 make up the follow-up section.
     */
    private CheckBox cbqy1, cbqy2, cbqy4, cbqy7, cbqy10, cbqy13, cbqy14, cbqy17,
            cbqy20, cbqy21, cbqy22, cbqy23, cbqy24,
            cbqn1, cbqn2, cbqn4, cbqn7, cbqn10, cbqn13, cbqn14, cbqn17,
            cbqn20, cbqn21, cbqn22, cbqn23, cbqn24;
    /**
     * Container for the follow-up questions. Only the question 1 listeners and
     * onRestoreInstanceState change its visibility.
     */
    private LinearLayout laytidaksehat;
    /**
     * Score that DialogResultCheck maps to one of three risk bands.
     */
    private int hasilapi;
    /**
     * Values sent as a1 to a16 and b17 to b25. They hold "1" or "0" for yes/no questions, text for
     * b18, b19 and b25, or "" for every b key when question 1 was answered yes. They stay null
     * until a box for that question is checked.
     */
    private String param1, param2, param4,param7,param10,param13,param14,param17,
            param18,param19,param20,param21,param22,param23,param24,param25;
    /**
     * Per-box markers: "1" or "0" while the box is checked by a click, null after it is unchecked
     * by a click. Only paramN is sent, never these.
     */
    private String ok1,ok2,ok4,ok7,ok10,ok13,ok14,ok17,ok20,ok21,ok22,ok23,ok24;
    private String no1,no2,no4,no7,no10,no13,no14,no17,no20,no21,no22,no23,no24;
    /**
     * layvalue is null until question 1 is answered, then "layoutsickon" or "layoutsickoff". The
     * other strings are session values and may be null when their preference key is missing.
     */
    private String namaamil,orgS,keyS,org,emaildb,nama_lembaga,layvalue;
    /**
     * Holds the last reply from sendData that carried status_code "000".
     */
    private JSONObject jsonObject;
    private Button submitButton, cancel;


    /**
     * setContentView must come before the findViewById calls, which return null for ids that are
     * not in the current layout. The listeners registered here run only on later user clicks, when
     * every field is already bound.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dayli_check);
        // Session manager
        SharedPreferences login = getSharedPreferences("isLogin", 0);
        orgS = login.getString("orgfull", null);
        keyS = login.getString("smbkey", null);
        namaamil = login.getString("name", null);
        emaildb = login.getString("email", null);
        org = login.getString("org", null);
        nama_lembaga = login.getString("lembaga", null);
        laytidaksehat = (LinearLayout) findViewById(R.id.layifsick);
        // The section starts hidden. A fresh screen shows it only after question 1 is answered no.
        laytidaksehat.setVisibility(View.GONE );
        cbqy1 = (CheckBox) findViewById(R.id.checkqy1);
        cbqy2 = (CheckBox) findViewById(R.id.checkqy2);
        cbqy4 = (CheckBox) findViewById(R.id.checkqy4);
        cbqy7 = (CheckBox) findViewById(R.id.checkqy7);
        cbqy10 = (CheckBox) findViewById(R.id.checkqy10);
        cbqy13 = (CheckBox) findViewById(R.id.checkqy13);
        cbqy14 = (CheckBox) findViewById(R.id.checkqy14);
        cbqy17 = (CheckBox) findViewById(R.id.checkqy17);
        cbqy20 = (CheckBox) findViewById(R.id.checkqy20);
        cbqy21 = (CheckBox) findViewById(R.id.checkqy21);
        cbqy22 = (CheckBox) findViewById(R.id.checkqy22);
        cbqy23 = (CheckBox) findViewById(R.id.checkqy23);
        cbqy24 = (CheckBox) findViewById(R.id.checkqy24);


        cbqn1 = (CheckBox) findViewById(R.id.checkqn1);
        cbqn2 = (CheckBox) findViewById(R.id.checkqn2);
        cbqn4 = (CheckBox) findViewById(R.id.checkqn4);
        cbqn7 = (CheckBox) findViewById(R.id.checkqn7);
        cbqn10 = (CheckBox) findViewById(R.id.checkqn10);
        cbqn13 = (CheckBox) findViewById(R.id.checkqn13);
        cbqn14 = (CheckBox) findViewById(R.id.checkqn14);
        cbqn17 = (CheckBox) findViewById(R.id.checkqn17);
        cbqn20 = (CheckBox) findViewById(R.id.checkqn20);
        cbqn21 = (CheckBox) findViewById(R.id.checkqn21);
        cbqn22 = (CheckBox) findViewById(R.id.checkqn22);
        cbqn23 = (CheckBox) findViewById(R.id.checkqn23);
        cbqn24 = (CheckBox) findViewById(R.id.checkqn24);
        eq3 = (EditText) findViewById(R.id.checkq3);
        eq5 = (EditText) findViewById(R.id.checkq5);
        eq6 = (EditText) findViewById(R.id.checkq6);
        eq8 = (EditText) findViewById(R.id.checkq8);
        eq9 = (EditText) findViewById(R.id.checkq9);
        eq11 = (EditText) findViewById(R.id.checkq11);
        eq12 = (EditText) findViewById(R.id.checkq12);
        eq15 = (EditText) findViewById(R.id.checkq15);
        eq16 = (EditText) findViewById(R.id.checkq16);

        // fields shown only when the "sick" section is visible
        eq18 = (EditText) findViewById(R.id.checkq18);
        eq19 = (EditText) findViewById(R.id.checkq19);
        eq25 = (EditText) findViewById(R.id.checkq25);

        submitButton = (Button) findViewById(R.id.submitQuestionHealthCheck);
        // submitonclick is a field initialiser that runs at construction, before onCreate, so it
        // is already non-null here.
        submitButton.setOnClickListener(submitonclick);

        // Checking yes clears the no box and records "1". It also sets layvalue to
        // "layoutsickoff", so checkbeforesubmit skips the follow-up section and postHealthyCheck
        // blanks it. The toast shows the raw flag value. Unchecking resets only ok1; param1 and
        // layvalue keep their last values, but checkbeforesubmit reads the boxes, so an empty
        // question 1 still blocks submission.
        cbqy1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (cbqy1.isChecked()) {
                    onCheckboxClicked(v);
                    ok1 = "1";
                    param1 = ok1;
                    layvalue="layoutsickoff";
                    laytidaksehat.setVisibility(View.GONE);
                    Toast.makeText(Activity_Form_Health_Check.this, layvalue, Toast.LENGTH_SHORT).show();
                } else {
                    ok1 = null;
                }
            }
        });
        // Checking no shows the follow-up section and sets layvalue to "layoutsickon". That makes
        // questions 17 and 20 to 24 mandatory in checkbeforesubmit and makes postHealthyCheck read
        // their boxes and text fields.
        cbqn1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (cbqn1.isChecked()) {
                    onCheckboxClicked(v);
                    no1 = "0";
                    laytidaksehat.setVisibility(View.VISIBLE);
                    layvalue="layoutsickon";
                    param1 = no1;
                    Toast.makeText(Activity_Form_Health_Check.this, layvalue, Toast.LENGTH_SHORT).show();

                } else {
                    no1 = null;
                }
            }
        });

        // Every later pair follows this pattern. For example, tapping yes on 2 and then no on 2
        // first sets param2 to "1". The second tap's onCheckboxClicked unchecks yes through
        // setChecked, which does not fire the yes box's OnClickListener, so ok2 stays "1" while
        // param2 becomes "0".
        cbqy2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (cbqy2.isChecked()) {
                    onCheckboxClicked(v);
                    ok2 = "1";
                    param2 = ok2;
                } else {
                    ok2 = null;
                }
            }
        });
        cbqn2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (cbqn2.isChecked()) {
                    onCheckboxClicked(v);
                    no2 = "0";
                    param2 = no2;
                } else {
                    no2 = null;
                }
            }
        });
        // Question 4 uses the same pattern and is sent as a4.
        cbqy4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (cbqy4.isChecked()) {
                    onCheckboxClicked(v);
                    ok4 = "1";
                    param4 = ok4;
                } else {
                    ok4 = null;
                }
            }
        });
        cbqn4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (cbqn4.isChecked()) {
                    onCheckboxClicked(v);
                    no4 = "0";
                    param4 = no4;
                } else {
                    no4 = null;
                }
            }
        });
        // Questions 7 and 10 use the same pattern and are sent as a7 and a10.
        cbqy7.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (cbqy7.isChecked()) {
                    onCheckboxClicked(v);
                    ok7 = "1";
                    param7 = ok7;
                } else {
                    ok7 = null;
                }
            }
        });
        cbqn7.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (cbqn7.isChecked()) {
                    onCheckboxClicked(v);
                    no7 = "0";
                    param7 = no7;
                } else {
                    no7 = null;
                }
            }
        });
        cbqy10.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (cbqy10.isChecked()) {
                    onCheckboxClicked(v);
                    ok10 = "1";
                    param10 = ok10;
                } else {
                    ok10 = null;
                }
            }
        });
        cbqn10.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (cbqn10.isChecked()) {
                    onCheckboxClicked(v);
                    no10 = "0";
                    param10 = no10;
                } else {
                    no10 = null;
                }
            }
        });
        // Questions 13 and 14 are the last pairs of the main section that checkbeforesubmit
        // requires in every case.
        cbqy13.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (cbqy13.isChecked()) {
                    onCheckboxClicked(v);
                    ok13 = "1";
                    param13 = ok13;
                } else {
                    ok13 = null;
                }
            }
        });
        cbqn13.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (cbqn13.isChecked()) {
                    onCheckboxClicked(v);
                    no13 = "0";
                    param13 = no13;
                } else {
                    no13 = null;
                }
            }
        });
        cbqy14.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (cbqy14.isChecked()) {
                    onCheckboxClicked(v);
                    ok14 = "1";
                    param14 = ok14;
                } else {
                    ok14 = null;
                }
            }
        });
        cbqn14.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (cbqn14.isChecked()) {
                    onCheckboxClicked(v);
                    no14 = "0";
                    param14 = no14;
                } else {
                    no14 = null;
                }
            }
        });
        // Question 17 belongs to the follow-up section. The param17 stored here is overwritten in
        // postHealthyCheck, which either re-reads the boxes or sends "".
        cbqy17.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (cbqy17.isChecked()) {
                    onCheckboxClicked(v);
                    ok17 = "1";
                    param17 = ok17;
                } else {
                    ok17 = null;
                }
            }
        });
        cbqn17.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (cbqn17.isChecked()) {
                    onCheckboxClicked(v);
                    no17 = "0";
                    param17 = no17;
                } else {
                    no17 = null;
                }
            }
        });
        // Questions 20 to 24 are also follow-up pairs, so their paramN values are replaced in
        // postHealthyCheck before sending.
        cbqy20.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (cbqy20.isChecked()) {
                    onCheckboxClicked(v);
                    ok20 = "1";
                    param20 = ok20;
                } else {
                    ok20 = null;
                }
            }
        });
        cbqn20.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (cbqn20.isChecked()) {
                    onCheckboxClicked(v);
                    no20 = "0";
                    param20 = no20;
                } else {
                    no20 = null;
                }
            }
        });

        cbqy21.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (cbqy21.isChecked()) {
                    onCheckboxClicked(v);
                    ok21 = "1";
                    param21 = ok21;
                } else {
                    ok21 = null;
                }
            }
        });
        cbqn21.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (cbqn21.isChecked()) {
                    onCheckboxClicked(v);
                    no21 = "0";
                    param21 = no21;
                } else {
                    no21 = null;
                }
            }
        });

        cbqy22.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (cbqy22.isChecked()) {
                    onCheckboxClicked(v);
                    ok22 = "1";
                    param22 = ok22;
                } else {
                    ok22 = null;
                }
            }
        });
        cbqn22.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (cbqn22.isChecked()) {
                    onCheckboxClicked(v);
                    no22 = "0";
                    param22 = no22;
                } else {
                    no22 = null;
                }
            }
        });

        cbqy23.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (cbqy23.isChecked()) {
                    onCheckboxClicked(v);
                    ok23 = "1";
                    param23 = ok23;
                } else {
                    ok23 = null;
                }
            }
        });
        cbqn23.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (cbqn23.isChecked()) {
                    onCheckboxClicked(v);
                    no23 = "0";
                    param23 = no23;
                } else {
                    no23 = null;
                }
            }
        });

        cbqy24.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (cbqy24.isChecked()) {
                    onCheckboxClicked(v);
                    ok24 = "1";
                    param24 = ok24;
                } else {
                    ok24 = null;
                }
            }
        });
        cbqn24.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (cbqn24.isChecked()) {
                    onCheckboxClicked(v);
                    no24 = "0";
                    param24 = no24;
                } else {
                    no24 = null;
                }
            }
        });
        // getSupportActionBar returns this toolbar only after setSupportActionBar, so the calls
        // below depend on this order. The up arrow enabled here arrives in onOptionsItemSelected
        // as android.R.id.home.
        _toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(_toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Dayli Check");
    }

    /**
     * This runs after onStart and only when a saved state exists. By then the super call has
     * restored each checkbox's checked state from the view hierarchy, so answerOf reads the boxes
     * as they were.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Box states come back on their own; the values read from them are rebuilt here. The
        // sick-section answers are read from their boxes when the form is sent.
        param1 = answerOf(cbqy1, cbqn1);
        param2 = answerOf(cbqy2, cbqn2);
        param4 = answerOf(cbqy4, cbqn4);
        param7 = answerOf(cbqy7, cbqn7);
        param10 = answerOf(cbqy10, cbqn10);
        param13 = answerOf(cbqy13, cbqn13);
        param14 = answerOf(cbqy14, cbqn14);
        // layvalue is touched only when question 1 has an answer, so an unanswered form keeps it
        // null as on a fresh start. For example, if no1 was checked before a rotation, param1
        // becomes "0", layvalue becomes "layoutsickon" and the section reappears.
        if (param1 != null) {
            layvalue = cbqn1.isChecked() ? "layoutsickon" : "layoutsickoff";
            laytidaksehat.setVisibility(cbqn1.isChecked() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Yes wins if both boxes are checked. For example, (checked, unchecked) gives "1", (unchecked,
     * checked) gives "0", and (unchecked, unchecked) gives null.
     */
    private static String answerOf(CheckBox yes, CheckBox no) {
        return yes.isChecked() ? "1" : (no.isChecked() ? "0" : null);
    }

    /**
     * No menu resource is inflated, so the options menu has no items of its own; returning true
     * lets the framework display it.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * The toolbar's up arrow closes this screen. Any other id goes only to the default handling.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The default back handling and the following finish() both end this screen without sending
     * anything.
     */
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    // Makes each yes/no pair behave like a radio group
    public void onCheckboxClicked(View view) {
        // setChecked(false) on the partner does not trigger the partner's OnClickListener, so the
        // partner's ok or no marker is not reset; only the clicked box's own listener changes
        // paramN. Ids with no pair fall through to default and change nothing.
        switch (view.getId()) {
            case R.id.checkqy1:
                cbqn1.setChecked(false);
                break;
            case R.id.checkqy2:
                cbqn2.setChecked(false);
                break;
            case R.id.checkqy4:
                cbqn4.setChecked(false);
                break;
            case R.id.checkqy7:
                cbqn7.setChecked(false);
                break;
            case R.id.checkqy10:
                cbqn10.setChecked(false);
                break;
            case R.id.checkqy13:
                cbqn13.setChecked(false);
                break;
            case R.id.checkqy14:
                cbqn14.setChecked(false);
                break;
            case R.id.checkqy17:
                cbqn17.setChecked(false);
                break;
            case R.id.checkqy20:
                cbqn20.setChecked(false);
                break;
            case R.id.checkqy21:
                cbqn21.setChecked(false);
                break;
            case R.id.checkqy22:
                cbqn22.setChecked(false);
                break;
            case R.id.checkqy23:
                cbqn23.setChecked(false);
                break;
            case R.id.checkqy24:
                cbqn24.setChecked(false);
                break;
                
            // The no-box cases mirror the yes cases above, each unchecking the matching yes box.
            case R.id.checkqn1:
                cbqy1.setChecked(false);
                break;
            case R.id.checkqn2:
                cbqy2.setChecked(false);
                break;
            case R.id.checkqn4:
                cbqy4.setChecked(false);
                break;
            case R.id.checkqn7:
                cbqy7.setChecked(false);
                break;
            case R.id.checkqn10:
                cbqy10.setChecked(false);
                break;
            case R.id.checkqn13:
                cbqy13.setChecked(false);
                break;
            case R.id.checkqn14:
                cbqy14.setChecked(false);
                break;

            case R.id.checkqn17:
                cbqy17.setChecked(false);
                break;
            case R.id.checkqn20:
                cbqy20.setChecked(false);
                break;
            case R.id.checkqn21:
                cbqy21.setChecked(false);
                break;
            case R.id.checkqn22:
                cbqy22.setChecked(false);
                break;
            case R.id.checkqn23:
                cbqy23.setChecked(false);
                break;
            case R.id.checkqn24:
                cbqy24.setChecked(false);
                break;
            default:
                break;
        }
    }
    /**
     * The questions are checked in order and the method stops at the first unanswered pair,
     * showing one toast and returning false. It returns true only when every required pair has a
     * checked box. For example, with 1 and 2 answered and 4 empty, it warns once and never looks
     * at 7 onward.
     */
    private boolean checkbeforesubmit() {
        boolean test = false;
            if (!cbqn1.isChecked() && !cbqy1.isChecked()) {
                Toast.makeText(this, "Pertanyaan terlewat, cek kembali!", Toast.LENGTH_SHORT).show();
            } else if (!cbqn2.isChecked() && !cbqy2.isChecked()) {
                Toast.makeText(this, "Pertanyaan terlewat, cek kembali!", Toast.LENGTH_SHORT).show();
            } else if (!cbqn4.isChecked() && !cbqy4.isChecked()) {
                Toast.makeText(this, "Pertanyaan terlewat, cek kembali!", Toast.LENGTH_SHORT).show();
            } else if (!cbqn7.isChecked() && !cbqy7.isChecked()) {
                Toast.makeText(this, "Pertanyaan terlewat, cek kembali!", Toast.LENGTH_SHORT).show();
            } else if (!cbqn10.isChecked() && !cbqy10.isChecked()) {
                Toast.makeText(this, "Pertanyaan terlewat, cek kembali!", Toast.LENGTH_SHORT).show();
            } else if (!cbqn13.isChecked() && !cbqy13.isChecked()) {
                Toast.makeText(this, "Pertanyaan terlewat, cek kembali!", Toast.LENGTH_SHORT).show();
            } else if (!cbqn14.isChecked() && !cbqy14.isChecked()) {
                Toast.makeText(this, "Pertanyaan terlewat, cek kembali!", Toast.LENGTH_SHORT).show();
            } else {
                // layvalue is written by the question 1 listeners and when box states are
                // restored. This line runs only after
                // question 1 is confirmed answered. The sick-section questions are enforced only
                // when layvalue equals "layoutsickon", ignoring case; any other value skips them
                // and passes.
                if (layvalue.equalsIgnoreCase("layoutsickon")) {
                    // The follow-up warnings include the question number, while the main-section
                    // warnings use one shared text.
                    if (!cbqn17.isChecked() && !cbqy17.isChecked()) {
                        Toast.makeText(this, "17 Pertanyaan terlewat, cek kembali!", Toast.LENGTH_SHORT).show();
                    } else if (!cbqn20.isChecked() && !cbqy20.isChecked()) {
                        Toast.makeText(this, "20 Pertanyaan terlewat, cek kembali!", Toast.LENGTH_SHORT).show();
                    } else if (!cbqn21.isChecked() && !cbqy21.isChecked()) {
                        Toast.makeText(this, "21 Pertanyaan terlewat, cek kembali!", Toast.LENGTH_SHORT).show();
                    } else if (!cbqn22.isChecked() && !cbqy22.isChecked()) {
                        Toast.makeText(this, "22 Pertanyaan terlewat, cek kembali!", Toast.LENGTH_SHORT).show();
                    } else if (!cbqn23.isChecked() && !cbqy23.isChecked()) {
                        Toast.makeText(this, "23 Pertanyaan terlewat, cek kembali!", Toast.LENGTH_SHORT).show();
                    } else if (!cbqn24.isChecked() && !cbqy24.isChecked()) {
                        Toast.makeText(this, "24 Pertanyaan terlewat, cek kembali!", Toast.LENGTH_SHORT).show();
                    } else {
                        test = true;
                    }
                }else {
                    test = true;

                }
            }
        return test;
    }
    private boolean checkvalue() {
        boolean test = false;
            if (cbqy1.isChecked()) {
                param1  = "ya";
            } else if (cbqn1.isChecked()) {
                param1  = "tidak";
            } else if (cbqy2.isChecked()) {
                param2  = "ya";
            } else if (cbqn2.isChecked()) {
                param2  = "tidak";
            } else if (cbqy4.isChecked()) {
                param4  = "ya";
            } else if (cbqn4.isChecked()) {
                param4  = "tidak";
            }else if (cbqy7.isChecked()) {
                param7  = "ya";
            }else if (cbqn7.isChecked()) {
                param7  = "tidak";
            }else if (cbqy10.isChecked()) {
                param10  = "ya";
            }else if (cbqn10.isChecked()) {
                param10  = "tidak";
            }else if (cbqy13.isChecked()) {
                param13  = "ya";
            }else if (cbqn13.isChecked()) {
                param13  = "tidak";
            }else if (cbqy14.isChecked()) {
                param14  = "ya";
            }else if (cbqn14.isChecked()) {
                param14  = "tidak";
            }else {
                if (cbqy17.isChecked()) {
                    param17  = "ya";
                } else if (cbqn17.isChecked()) {
                    param17  = "tidak";
                } else if (cbqy20.isChecked()) {
                    param20  = "ya";
                } else if (cbqn20.isChecked()) {
                    param20  = "tidak";
                } else if (cbqy21.isChecked()) {
                    param21  = "ya";
                } else if (cbqn21.isChecked()) {
                    param21  = "tidak";
                } else if (cbqy22.isChecked()) {
                    param22  = "ya";
                } else if (cbqn22.isChecked()) {
                    param22  = "tidak";
                } else if (cbqy23.isChecked()) {
                    param23  = "ya";
                } else if (cbqn23.isChecked()) {
                    param23  = "tidak";
                } else if (cbqy24.isChecked()) {
                    param24  = "ya";
                } else if (cbqn24.isChecked()) {
                    param24  = "tidak";
                } else {
                    test = true;

                }
        }
        return test;
    }
    /**
     * Validation gates the request: when a check fails, the listener only shows a toast and leaves
     * the form untouched.
     */
    private View.OnClickListener submitonclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(checkbeforesubmit()){
                postHealthyCheck();
            }

        }
    };
    /**
     * The answers to questions 17 to 25 are sent only when question 1 was answered "no". Otherwise
     * b17 to b25 go out as empty strings, so the server always receives every key. Yes/no answers
     * travel as "1" or "0", set by the checkbox listeners or read from the boxes. Free-text answers are read from their
     * fields at send time.
     */
    private void postHealthyCheck() {

        // Only "layoutsickoff", compared without case, blanks the follow-up keys. "layoutsickon"
        // takes the else branch and reads the follow-up boxes and fields.
        if(layvalue.equalsIgnoreCase("layoutsickoff")){
            param17="";
            param18="";
            param19="";
            param20="";
            param21="";
            param22="";
            param23="";
            param24="";
            param25="";
        }else {
            // When the section is on, checkbeforesubmit has already required these pairs, so on
            // the submit path answerOf yields "1" or "0" here rather than null.
            param17=answerOf(cbqy17, cbqn17);
            param20=answerOf(cbqy20, cbqn20);
            param21=answerOf(cbqy21, cbqn21);
            param22=answerOf(cbqy22, cbqn22);
            param23=answerOf(cbqy23, cbqn23);
            param24=answerOf(cbqy24, cbqn24);
            // The text answers are copied now, so edits made after submission do not change b18,
            // b19 or b25 in the body.
            param18=eq18.getText().toString();
            param19=eq19.getText().toString();
            param25=eq25.getText().toString();
        }
        // The ch query value comes from Utils.getSaltString; the answers themselves travel in the
        // form body built by getParams below.
        StringRequest strReq = new StringRequest(Request.Method.POST,ConnectionManager.CM_Post_Daily_Check+"?ch="+ Utils.getSaltString(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                    Log.d("CHECK", "response health : " + response);
                    try {
                        final JSONObject jObj = new JSONObject(response);
                        String status_code = jObj.getString("status_code");
                        // Only status_code "000" counts as accepted. It queues sendData, opens
                        // MainActivity and finishes this screen. Any other code shows the server's
                        // status text and leaves the form open for another try.
                        if (status_code.equalsIgnoreCase("000")) {
                            sendData();
                            Intent i = new Intent(Activity_Form_Health_Check.this, MainActivity.class);
                            startActivity(i);
                            finish();
                            Toast.makeText(Activity_Form_Health_Check.this, jObj.getString("status"), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(Activity_Form_Health_Check.this, jObj.getString("status"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException ex) {
                        Toast.makeText(Activity_Form_Health_Check.this, "error: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                    }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // networkResponse is null for failures with no HTTP reply, such as a timeout. It
                // is only concatenated into the log, so a null is printed as text rather than
                // dereferenced.
                NetworkResponse networkResponse = error.networkResponse;
                Log.e("", "Volley error: " + error.getMessage() + ", code: " + networkResponse);
                Toast.makeText(Activity_Form_Health_Check.this, "Error, silahkan request kembali", Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it encodes the body, so the main-section text fields
                // are read at that point. The yes/no answers and b-keys come from fields already
                // set. The a-keys are the main section and the b-keys the follow-up; a3, a5, a6,
                // a8, a9, a11, a12, a15 and a16 are free text.
                final Map<String, String> params = new HashMap<>();
                params.put("org",orgS);
                params.put("key", keyS);
                params.put("email", emaildb);
                params.put("a1", param1);
                params.put("a2", param2);
                params.put("a3", eq3.getText().toString());
                params.put("a4", param4);
                params.put("a5", eq5.getText().toString());
                params.put("a6", eq6.getText().toString());
                params.put("a7", param7);
                params.put("a8", eq8.getText().toString());
                params.put("a9", eq9.getText().toString());
                params.put("a10", param10);
                params.put("a11", eq11.getText().toString());
                params.put("a12", eq12.getText().toString());
                params.put("a13", param13);
                params.put("a14", param14);
                params.put("a15", eq15.getText().toString());
                params.put("a16", eq16.getText().toString());
                params.put("b17", param17);
                params.put("b18", param18);
                params.put("b19", param19);
                params.put("b20", param20);
                params.put("b21", param21);
                params.put("b22", param22);
                params.put("b23", param23);
                params.put("b24", param24);
                params.put("b25", param25);
                return params;
            }
        };

        // A 50000 ms timeout and no retry, so a slow answer does not post the check twice.
        strReq.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getInstance().addToRequestQueue(strReq);

    }
    /**
     * Queues sendData first, then builds a result dialog from the layout's image and a message
     * chosen by hasilapi. The dialog's only button opens MainActivity and finishes this screen.
     */
    public void DialogResultCheck() {
        sendData();
        AlertDialog.Builder dialog = new AlertDialog.Builder(Activity_Form_Health_Check.this);
        LayoutInflater inflate = LayoutInflater.from(Activity_Form_Health_Check.this);
        // The view is inflated without a parent because the dialog attaches it itself through
        // setView.
        final View dialogView = inflate.inflate(R.layout.imagevirus, null);

        ImageView img_virus = (ImageView) dialogView.findViewById(R.id.img_virus);
        String text = null;

        // Every int falls into exactly one band: up to 7 is low (negatives included), 8 to 14 is
        // medium, and above 14 is high. For example, 7 gives low, 8 gives medium and 15 gives
        // high, so text is never null when the dialog is shown.
        if(hasilapi <=7){
            text = "Hai " + namaamil
                    + ", anda tergolong resiko renda, tetap jaga kondisi kesehatan dan pola hidup sehat.";

            img_virus.setBackgroundResource(R.drawable.sehat);

        } else if(hasilapi >=8 && hasilapi <=14){

            img_virus.setBackgroundResource(R.drawable.sedang);
            text = "Hai " + namaamil + ", anda tergolong resiko sedang, " +
                    "tetap jaga kondisi kesehatan dan pola hidup sehat. Mohon untuk dapat memperhatikan kondisi " +
                    "gejala Covid 19 dan lakukan isolasi diri selama 14 hari.";
        }else if(hasilapi > 14  ){

            img_virus.setBackgroundResource(R.drawable.isolasi);

            text = "Hai " + namaamil + ", Hati-hati anda tergolong resiko tinggi, segera melakukan pengecekan kesehatan ke dokter terdekat.";
        }

        dialog.setView(dialogView);
        // A non-cancelable dialog ignores back presses and outside taps, so the done button is the
        // only way to leave it.
        dialog.setCancelable(false);
        dialog.setMessage(text);

        dialog.setTitle(getResources().getString(R.string.result_check));

        dialog.setNegativeButton(getResources().getString(R.string.done), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent i = new Intent(Activity_Form_Health_Check.this, MainActivity.class);
                startActivity(i);
                finish();
            }
        });
        AlertDialog alertDialog = dialog.create();
        alertDialog.setIcon(R.drawable.virus);
        alertDialog.show();

    }
    /**
     * Posts a second request that identifies the user by the stored email, sent as id_amil. The
     * request is only queued and this method returns at once, so callers carry on before the reply
     * arrives; postHealthyCheck finishes the activity right after calling it.
     */
    private void sendData() {

        // Here ch comes from Utils.getSaltNumber, while the body's random field uses
        // Utils.getSaltString.
        StringRequest strReq = new StringRequest(Request.Method.POST, ConnectionManager.CM_POST_SUBMIT_PRESENSI_AMIL + "?ch=" + Utils.getSaltNumber(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("IDCARD", "Submit Masuk: " + response);
                try {
                    JSONObject jObj = new JSONObject(response);

                    String status_code = jObj.getString("status_code");
                    // On "000" the reply is parsed again into jsonObject and its status text is
                    // shown. A "404" code is dropped without a message. Any other code, or a reply
                    // that is not valid JSON, shows a generic retry toast.
                    if (status_code.equalsIgnoreCase("000")) {
                        jsonObject = new JSONObject(response);

                        String message = jsonObject.getString("status");
                        onResume();
                        Toast.makeText(Activity_Form_Health_Check.this, message, Toast.LENGTH_LONG).show();

                    } else if (!status_code.equalsIgnoreCase("404")) {
                        Toast.makeText(Activity_Form_Health_Check.this, "Error, silahkan request kembali", Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    Toast.makeText(Activity_Form_Health_Check.this, "Error, silahkan request kembali", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Activity_Form_Health_Check.this, "Error, silahkan request kembali", Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                final Map<String, String> params = new HashMap<>();
                params.put("org", orgS);
                params.put("key", keyS);
                params.put("id_amil", emaildb);
                params.put("random", Utils.getSaltString());
                params.put("note", "Healthy Check");
                params.put("konfirmasi", "ya");
                // the session key is left out of the log
                Map<String, String> logged = new HashMap<>(params);
                logged.remove("key");
                Log.e("", "paramPresensiMasuk " + logged.toString());
                return params;
            }
        };

        // This uses the same 50000 ms timeout and zero retries as the main request, so each call
        // sends at most one post.
        strReq.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        MyApplication.getInstance().addToRequestQueue(strReq);
    }
}
