/*
 * Shows a fourteen-question yes/no office check form with a temperature field, checks that it is
 * complete, and posts it to the server through the app-wide Volley queue. onCreate reads session
 * values from the "isLogin" preferences, binds one yes and one no checkbox per question, and gives
 * each box a click listener that unchecks its partner through onCheckboxClicked and records the
 * answer in the matching paramN field. The submit button runs checkbeforesubmit and, only if that
 * passes, postHealthyCheck. A "000" reply to that post starts the second post in sendData, then
 * opens CbSuhu with the returned temperature and closes this screen.
 */
package lite.simba.id.go.baznas.simbalite.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.DefaultRetryPolicy;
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
 * Screen state lives in fields, because the anonymous listeners and the request objects read it
 * long after onCreate returns. getParams, for example, reads the answers only when Volley builds
 * the request body.
 */
public class Activity_Form_Office_Check extends AppCompatActivity {
    private Toolbar _toolbar;
    private Button cancel;
    private Button submitButton;

    /**
     * Yes boxes for questions 1 to 14, indexed by question number. From question 5 onward each is
     * bound to the layout id one higher, checkqy6 to checkqy15.
     */
    private CheckBox cbqy1,cbqy2, cbqy3,cbqy4,cbqy5,cbqy6,cbqy7,cbqy8,cbqy9,cbqy10,cbqy11,cbqy12,cbqy13,cbqy14;
    /**
     * No boxes, paired by index with the yes boxes above and bound to checkqn ids with the same
     * shift from question 5 onward.
     */
    private CheckBox cbqn1,cbqn2, cbqn3,cbqn4,cbqn5,cbqn6,cbqn7,cbqn8,cbqn9,cbqn10,cbqn11,cbqn12,cbqn13,cbqn14;
    private EditText suhu;

    /**
     * param1 to param14 hold the answer for each question as "ya" or "tidak", sent as a1 to a14.
     * They stay null until that question is first answered.
     */
    private String param1,param2,param3,param4,param5,param6,param7,param8,param9,param10,param11,param12,param13,param14,param15;

    /**
     * The ok and no strings are set by the click listeners to the answer a box stands for, and are
     * cleared when that box is unchecked by a click.
     */
    private String ok1,ok2,ok3,ok4,ok5,ok6,ok7,ok8,ok9,ok10,ok11,ok12,ok13,ok14;
    private String no1,no2,no3,no4,no5,no6,no7,no8,no9,no10,no11,no12,no13,no14;

    /**
     * Session values copied from the "isLogin" preferences. Any key that was never stored comes
     * back as null, and is then posted as that null value.
     */
    private String keyS, emaildb, orgS, namaamil, org, nama_lembaga;
    /**
     * Written by sendData when the presence post succeeds. It is a field, not a local, so the
     * anonymous listener can assign it.
     */
    private JSONObject jsonObject;

    @Override
    protected void onCreate(Bundle _savedInstanceState) {
        // The layout must be set before any findViewById call below, or each lookup returns null.
        super.onCreate(_savedInstanceState);
        setContentView(R.layout.activity_form_cek_kantor);

        // MODE_PRIVATE opens the same preferences file that the rest of the app uses for login
        // data, under the name "isLogin".
        SharedPreferences sharedPref = getSharedPreferences("isLogin", Context.MODE_PRIVATE);

        // The request bodies send orgS, the "orgfull" value, under the name "org". The separately
        // read "org" value is not used by either request.
        orgS = sharedPref.getString("orgfull", null);
        keyS = sharedPref.getString("smbkey", null);
        namaamil = sharedPref.getString("name", null);
        emaildb = sharedPref.getString("email", null);
        org = sharedPref.getString("org", null);
        nama_lembaga = sharedPref.getString("lembaga", null);

        // Questions 1 to 4 map straight to checkqy1 to checkqy4. From question 5 the ids skip to
        // checkqy6, because the layout uses id checkq5 for the temperature field.
        cbqy1 = (CheckBox)findViewById(R.id.checkqy1);
        cbqy2 = (CheckBox)findViewById(R.id.checkqy2);
        cbqy3 = (CheckBox)findViewById(R.id.checkqy3);
        cbqy4 = (CheckBox)findViewById(R.id.checkqy4);
        // cbqy5 is bound to checkqy6, so onCheckboxClicked matches R.id.checkqy6 to reach question
        // 5's pair. Keep both places in step if the layout changes.
        cbqy5 = (CheckBox)findViewById(R.id.checkqy6);
        cbqy6 = (CheckBox)findViewById(R.id.checkqy7);
        cbqy7 = (CheckBox)findViewById(R.id.checkqy8);
        cbqy8 = (CheckBox)findViewById(R.id.checkqy9);
        cbqy9 = (CheckBox)findViewById(R.id.checkqy10);
        cbqy10 = (CheckBox)findViewById(R.id.checkqy11);
        cbqy11 = (CheckBox)findViewById(R.id.checkqy12);
        cbqy12 = (CheckBox)findViewById(R.id.checkqy13);
        cbqy13 = (CheckBox)findViewById(R.id.checkqy14);
        cbqy14 = (CheckBox)findViewById(R.id.checkqy15);

        // Bound with the same index shift as the yes boxes: cbqn5 is checkqn6, up to cbqn14, which
        // is checkqn15.
        cbqn1 = (CheckBox) findViewById(R.id.checkqn1);
        cbqn2 = (CheckBox)findViewById(R.id.checkqn2);
        cbqn3 = (CheckBox)findViewById(R.id.checkqn3);
        cbqn4 = (CheckBox)findViewById(R.id.checkqn4);
        cbqn5 = (CheckBox)findViewById(R.id.checkqn6);
        cbqn6 = (CheckBox)findViewById(R.id.checkqn7);
        cbqn7 = (CheckBox)findViewById(R.id.checkqn8);
        cbqn8 = (CheckBox)findViewById(R.id.checkqn9);
        cbqn9 = (CheckBox)findViewById(R.id.checkqn10);
        cbqn10 = (CheckBox)findViewById(R.id.checkqn11);
        cbqn11 = (CheckBox)findViewById(R.id.checkqn12);
        cbqn12 = (CheckBox)findViewById(R.id.checkqn13);
        cbqn13 = (CheckBox)findViewById(R.id.checkqn14);
        cbqn14 = (CheckBox)findViewById(R.id.checkqn15);

        // The temperature field has the id checkq5, the slot that the checkbox ids skip.
        suhu = (EditText)findViewById(R.id.checkq5);
        submitButton = (Button) findViewById(R.id.submitQuestionHealthCheck);
        // Submitting goes through submitonclick, which validates the form before any network call.
        submitButton.setOnClickListener(submitonclick);

        /*=========================================QUESTION-1=======================================*/

        cbqy1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isChecked already reflects the new state when the click listener runs, so the
                // true branch means this click has just checked the yes box.
                if (cbqy1.isChecked()) {

                    // The partner is unchecked first, with setChecked(false). That call does not
                    // fire the partner's click listener, so the partner's no1 string keeps its old
                    // value.
                    onCheckboxClicked(v);
                    ok1 = "ya";
                    // param1 takes the answer of the box checked last. Boxes only become checked
                    // by a click, and checking one unchecks the other, so at submit time param1
                    // always matches the box that is still checked.
                    param1 = ok1;

                } else {
                    // Only ok1 is cleared here, and param1 keeps the answer chosen before.
                    // Submission is blocked anyway until one box of the pair is checked again,
                    // which rewrites param1.
                    ok1 = null;
                }
            }
        });

        // This is the mirror of the yes listener: checking the no box unchecks yes and records
        // "tidak".
        cbqn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cbqn1.isChecked()) {

                    onCheckboxClicked(v);
                    no1 = "tidak";
                    param1 = no1;

                } else {
                    no1 = null;
                }
            }
        });

        /*=========================================QUESTION-2=======================================*/

        cbqy2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cbqy2.isChecked()) {

                    onCheckboxClicked(v);
                    ok2 = "ya";
                    param2 = ok2;

                } else {
                    ok2 = null;
                }
            }
        });

        cbqn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cbqn2.isChecked()) {

                    onCheckboxClicked(v);
                    no2 = "tidak";
                    param2 = no2;

                } else {
                    no2 = null;
                }
            }
        });

        /*=========================================QUESTION-3=======================================*/

        cbqy3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cbqy3.isChecked()) {

                    onCheckboxClicked(v);
                    ok3 = "ya";
                    param3 = ok3;

                } else {
                    ok3 = null;
                }
            }
        });

        cbqn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cbqn3.isChecked()) {

                    onCheckboxClicked(v);
                    no3 = "tidak";
                    param3 = no3;

                } else {
                    no3 = null;
                }
            }
        });

        /*=========================================QUESTION-4=======================================*/

        cbqy4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cbqy4.isChecked()) {

                    onCheckboxClicked(v);
                    ok4 = "ya";
                    param4 = ok4;

                } else {
                    ok4 = null;
                }
            }
        });

        cbqn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cbqn4.isChecked()) {

                    onCheckboxClicked(v);
                    no4 = "tidak";
                    param4 = no4;

                } else {
                    no4 = null;
                }
            }
        });

        /*=========================================QUESTION-5=======================================*/

        cbqy5.setOnClickListener(new View.OnClickListener() {
            // Question 5's yes box is the view with id checkqy6, and onCheckboxClicked routes it
            // by that id.
            @Override
            public void onClick(View v) {
                if (cbqy5.isChecked()) {

                    onCheckboxClicked(v);
                    ok5 = "ya";
                    param5 = ok5;

                } else {
                    ok5 = null;
                }
            }
        });

        // Question 5's no box is checkqn6. Its partner is cleared through the R.id.checkqn6 case.
        cbqn5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cbqn5.isChecked()) {

                    onCheckboxClicked(v);
                    no5 = "tidak";
                    param5 = no5;

                } else {
                    no5 = null;
                }
            }
        });

        /*=========================================QUESTION-6=======================================*/

        cbqy6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cbqy6.isChecked()) {

                    onCheckboxClicked(v);
                    ok6 = "ya";
                    param6 = ok6;

                } else {
                    ok6 = null;
                }
            }
        });

        cbqn6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cbqn6.isChecked()) {

                    onCheckboxClicked(v);
                    no6 = "tidak";
                    param6 = no6;

                } else {
                    no6 = null;
                }
            }
        });

        /*=========================================QUESTION-7=======================================*/

        cbqy7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cbqy7.isChecked()) {

                    onCheckboxClicked(v);
                    ok7 = "ya";
                    param7 = ok7;

                } else {
                    ok7 = null;
                }
            }
        });

        cbqn7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cbqn7.isChecked()) {

                    onCheckboxClicked(v);
                    no7 = "tidak";
                    param7 = no7;

                } else {
                    no7 = null;
                }
            }
        });

        /*=========================================QUESTION-8=======================================*/

        cbqy8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cbqy8.isChecked()) {

                    onCheckboxClicked(v);
                    ok8 = "ya";
                    param8 = ok8;

                } else {
                    ok8 = null;
                }
            }
        });

        cbqn8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cbqn8.isChecked()) {

                    onCheckboxClicked(v);
                    no8 = "tidak";
                    param8 = no8;

                } else {
                    no8 = null;
                }
            }
        });

        /*=========================================QUESTION-9=======================================*/

        cbqy9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cbqy9.isChecked()) {

                    onCheckboxClicked(v);
                    ok9 = "ya";
                    param9 = ok9;

                } else {
                    ok9 = null;
                }
            }
        });

        cbqn9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cbqn9.isChecked()) {

                    onCheckboxClicked(v);
                    no9 = "tidak";
                    param9 = no9;

                } else {
                    no9 = null;
                }
            }
        });

        /*=========================================QUESTION-10=======================================*/

        cbqy10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cbqy10.isChecked()) {

                    onCheckboxClicked(v);
                    ok10 = "ya";
                    param10 = ok10;

                } else {
                    ok10 = null;
                }
            }
        });

        cbqn10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cbqn10.isChecked()) {

                    onCheckboxClicked(v);
                    no10 = "tidak";
                    param10 = no10;

                } else {
                    no10 = null;
                }
            }
        });

        /*=========================================QUESTION-11=======================================*/

        cbqy11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cbqy11.isChecked()) {

                    onCheckboxClicked(v);
                    ok11 = "ya";
                    param11 = ok11;

                } else {
                    ok11 = null;
                }
            }
        });

        cbqn11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cbqn11.isChecked()) {

                    onCheckboxClicked(v);
                    no11 = "tidak";
                    param11 = no11;

                } else {
                    no11 = null;
                }
            }
        });

        /*=========================================QUESTION-12=======================================*/

        cbqy12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cbqy12.isChecked()) {

                    onCheckboxClicked(v);
                    ok12 = "ya";
                    param12 = ok12;

                } else {
                    ok12 = null;
                }
            }
        });

        cbqn12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cbqn12.isChecked()) {

                    onCheckboxClicked(v);
                    no12 = "tidak";
                    param12 = no12;

                } else {
                    no12 = null;
                }
            }
        });

        /*=========================================QUESTION-13=======================================*/

        cbqy13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cbqy13.isChecked()) {

                    onCheckboxClicked(v);
                    ok13 = "ya";
                    param13 = ok13;

                } else {
                    ok13 = null;
                }
            }
        });

        cbqn13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cbqn13.isChecked()) {

                    onCheckboxClicked(v);
                    no13 = "tidak";
                    param13 = no13;

                } else {
                    no13 = null;
                }
            }
        });

        /*=========================================QUESTION-14=======================================*/

        cbqy14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cbqy14.isChecked()) {

                    onCheckboxClicked(v);
                    ok14 = "ya";
                    param14 = ok14;

                } else {
                    ok14 = null;
                }
            }
        });

        // The last pair, checkqy15 and checkqn15, is question 14 and feeds a14.
        cbqn14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cbqn14.isChecked()) {

                    onCheckboxClicked(v);
                    no14 = "tidak";
                    param14 = no14;

                } else {
                    no14 = null;
                }
            }
        });

        /**
         * Manage toolbar
         */
        _toolbar = findViewById(R.id.toolbar);
        // After setSupportActionBar, getSupportActionBar returns this toolbar's action bar, so the
        // calls below do not get null.
        setSupportActionBar(_toolbar);
        // The up arrow shown here arrives in onOptionsItemSelected as android.R.id.home, which
        // closes the screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Office Check");
    }

    /**
     * The listener is a field initializer, so it already exists when onCreate attaches it to the
     * submit button.
     */
    private View.OnClickListener submitonclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // checkbeforesubmit shows its own toasts, so a failed check simply sends nothing.
            if (checkbeforesubmit()) {

                postHealthyCheck();
            }
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items, so the toolbar shows only the title and the up
        // arrow.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // After finish, the item still goes on to the superclass, which returns the normal
            // result for it.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The default back handling already ends the activity, and finish then runs again on the
        // same instance.
        super.onBackPressed();
        this.finish();
    }

    /*CHECKBOX*/
    public void onCheckboxClicked(View view) {
        // Each case clears the partner of the clicked box. Cases match layout ids, so question 5
        // and later use ids one higher than the field index, for example R.id.checkqy15 clears
        // cbqn14. An id not listed changes nothing.
        switch (view.getId()) {

            case R.id.checkqy1:
                cbqn1.setChecked(false);
                break;
            case R.id.checkqy2:
                cbqn2.setChecked(false);
                break;
            case R.id.checkqy3:
                cbqn3.setChecked(false);
                break;
            case R.id.checkqy4:
                cbqn4.setChecked(false);
                break;
            // R.id.checkqy6 is question 5's yes box, hence cbqn5.
            case R.id.checkqy6:
                cbqn5.setChecked(false);
                break;
            case R.id.checkqy7:
                cbqn6.setChecked(false);
                break;
            case R.id.checkqy8:
                cbqn7.setChecked(false);
                break;
            case R.id.checkqy9:
                cbqn8.setChecked(false);
                break;
            case R.id.checkqy10:
                cbqn9.setChecked(false);
                break;
            case R.id.checkqy11:
                cbqn10.setChecked(false);
                break;
            case R.id.checkqy12:
                cbqn11.setChecked(false);
                break;
            case R.id.checkqy13:
                cbqn12.setChecked(false);
                break;
            case R.id.checkqy14:
                cbqn13.setChecked(false);
                break;
            case R.id.checkqy15:
                cbqn14.setChecked(false);
                break;
            // The no-box cases mirror the yes cases and clear the yes partner.
            case R.id.checkqn1:
                cbqy1.setChecked(false);
                break;
            case R.id.checkqn2:
                cbqy2.setChecked(false);
                break;
            case R.id.checkqn3:
                cbqy3.setChecked(false);
                break;
            case R.id.checkqn4:
                cbqy4.setChecked(false);
                break;
            // R.id.checkqn6 is question 5's no box, hence cbqy5.
            case R.id.checkqn6:
                cbqy5.setChecked(false);
                break;
            case R.id.checkqn7:
                cbqy6.setChecked(false);
                break;
            case R.id.checkqn8:
                cbqy7.setChecked(false);
                break;
            case R.id.checkqn9:
                cbqy8.setChecked(false);
                break;
            case R.id.checkqn10:
                cbqy9.setChecked(false);
                break;
            case R.id.checkqn11:
                cbqy10.setChecked(false);
                break;
            case R.id.checkqn12:
                cbqy11.setChecked(false);
                break;
            case R.id.checkqn13:
                cbqy12.setChecked(false);
                break;
            case R.id.checkqn14:
                cbqy13.setChecked(false);
                break;
            case R.id.checkqn15:
                cbqy14.setChecked(false);
                break;
        }
    }

    /**
     * Returns true only when the temperature field is non-empty and each of the 14 questions has
     * one box checked. A missing temperature and a missing answer can both show a toast on the
     * same tap.
     */
    private boolean checkbeforesubmit() {

        boolean result = false;

        // The text is read as typed, without trimming, so a value of only spaces passes this
        // check.
        String getsuhu = suhu.getText().toString();

        if (getsuhu.isEmpty() || getsuhu.equalsIgnoreCase("")) {

            Toast.makeText(this, "Kolom suhu belum terisi !", Toast.LENGTH_SHORT).show();
        } else {

            // result is set to true first and can then be reset to false by the question checks
            // below.
            result = true;
        }

        // The else-if chain stops at the first unanswered question, so only one "missing question"
        // toast appears. For example, with "36.5" typed and question 3 unanswered, result goes
        // from true to false at question 3 and questions 4 to 14 are not looked at.
        if (!cbqn1.isChecked() && !cbqy1.isChecked()) {

            result = false;
            Toast.makeText(this, "Pertanyaan terlewat, cek kembali!", Toast.LENGTH_SHORT).show();

        } else if (!cbqn2.isChecked() && !cbqy2.isChecked()) {

            result = false;
            Toast.makeText(this, "Pertanyaan terlewat, cek kembali!", Toast.LENGTH_SHORT).show();

        }  else if (!cbqn3.isChecked() && !cbqy3.isChecked()) {

            result = false;
            Toast.makeText(this, "Pertanyaan terlewat, cek kembali!", Toast.LENGTH_SHORT).show();

        } else if (!cbqn4.isChecked() && !cbqy4.isChecked()) {

            result = false;
            Toast.makeText(this, "Pertanyaan terlewat, cek kembali!", Toast.LENGTH_SHORT).show();

        } else if (!cbqn5.isChecked() && !cbqy5.isChecked()) {

            result = false;
            Toast.makeText(this, "Pertanyaan terlewat, cek kembali!", Toast.LENGTH_SHORT).show();

        } else if (!cbqn6.isChecked() && !cbqy6.isChecked()) {

            result = false;
            Toast.makeText(this, "Pertanyaan terlewat, cek kembali!", Toast.LENGTH_SHORT).show();

        } else if (!cbqn7.isChecked() && !cbqy7.isChecked()) {

            result = false;
            Toast.makeText(this, "Pertanyaan terlewat, cek kembali!", Toast.LENGTH_SHORT).show();

        } else if (!cbqn8.isChecked() && !cbqy8.isChecked()) {

            result = false;
            Toast.makeText(this, "Pertanyaan terlewat, cek kembali!", Toast.LENGTH_SHORT).show();

        } else if (!cbqn9.isChecked() && !cbqy9.isChecked()) {

            result = false;
            Toast.makeText(this, "Pertanyaan terlewat, cek kembali!", Toast.LENGTH_SHORT).show();

        } else if (!cbqn10.isChecked() && !cbqy10.isChecked()) {

            result = false;
            Toast.makeText(this, "Pertanyaan terlewat, cek kembali!", Toast.LENGTH_SHORT).show();

        } else if (!cbqn11.isChecked() && !cbqy11.isChecked()) {

            result = false;
            Toast.makeText(this, "Pertanyaan terlewat, cek kembali!", Toast.LENGTH_SHORT).show();

        } else if (!cbqn12.isChecked() && !cbqy12.isChecked()) {

            result = false;
            Toast.makeText(this, "Pertanyaan terlewat, cek kembali!", Toast.LENGTH_SHORT).show();

        } else if (!cbqn13.isChecked() && !cbqy13.isChecked()) {

            result = false;
            Toast.makeText(this, "Pertanyaan terlewat, cek kembali!", Toast.LENGTH_SHORT).show();

        } else if (!cbqn14.isChecked() && !cbqy14.isChecked()) {

            result = false;
            Toast.makeText(this, "Pertanyaan terlewat, cek kembali!", Toast.LENGTH_SHORT).show();

        }
        // Without a temperature, result is already false, and the question chain can only keep it
        // false.
        return result;
    }

    /** Sets only the first answered parameter; returns true when no box is checked. */
    private boolean checkvalue() {

        // Because the whole body is one if/else-if chain, a checked yes box on question 1 sets
        // param1 and ends the method, even if other questions are answered too.
        boolean result = false;

        /*=================================QUESTION-1===========================*/
        if (cbqy1.isChecked()) {

            param1 = "ya";

        } else if (cbqn1.isChecked()) {

            param1 = "tidak";

        }

         /*=================================QUESTION-2===========================*/
        else if (cbqy2.isChecked()) {

            param2 = "ya";

        } else if (cbqn2.isChecked()) {

            param2 = "tidak";

        }

         /*=================================QUESTION-3===========================*/
        else if (cbqy3.isChecked()) {

            param3 = "ya";

        } else if (cbqn3.isChecked()) {

            param3 = "tidak";

        }

        /*=================================QUESTION-4===========================*/
        else if (cbqy4.isChecked()) {

            param4 = "ya";

        } else if (cbqn4.isChecked()) {

            param4 = "tidak";

        }

         /*=================================QUESTION-5===========================*/
        else if (cbqy5.isChecked()) {

            param5 = "ya";

        } else if (cbqn5.isChecked()) {

            param5 = "tidak";

        }

         /*=================================QUESTION-6===========================*/
        else if (cbqy6.isChecked()) {

            param6 = "ya";

        } else if (cbqn6.isChecked()) {

            param6 = "tidak";

        }

        /*=================================QUESTION-7===========================*/
        else if (cbqy7.isChecked()) {

            param7 = "ya";

        } else if (cbqn7.isChecked()) {

            param7 = "tidak";

        }

         /*=================================QUESTION-8===========================*/
        else if (cbqy8.isChecked()) {

            param8 = "ya";

        } else if (cbqn8.isChecked()) {

            param8 = "tidak";

        }

         /*=================================QUESTION-9===========================*/
        else if (cbqy9.isChecked()) {

            param9 = "ya";

        } else if (cbqn9.isChecked()) {

            param9 = "tidak";

        }

        /*=================================QUESTION-10===========================*/
        else if (cbqy10.isChecked()) {

            param10 = "ya";

        } else if (cbqn10.isChecked()) {

            param10 = "tidak";

        }

         /*=================================QUESTION-11===========================*/
        else if (cbqy11.isChecked()) {

            param11 = "ya";

        } else if (cbqn11.isChecked()) {

            param11 = "tidak";

        }

         /*=================================QUESTION-12===========================*/
        else if (cbqy12.isChecked()) {

            param12 = "ya";

        } else if (cbqn12.isChecked()) {

            param12 = "tidak";

        }

        /*=================================QUESTION-13===========================*/
        else if (cbqy13.isChecked()) {

            param13 = "ya";

        } else if (cbqn13.isChecked()) {

            param13 = "tidak";

        }

         /*=================================QUESTION-14===========================*/
        else if (cbqy14.isChecked()) {

            param14 = "ya";

        } else if (cbqn14.isChecked()) {

            param14 = "tidak";

        } else {
            // This branch is reached only after all 28 boxes were found unchecked.
            result = true;
        }

        return result;
    }

    /**
     * Posts the answers, the session values and the temperature as form fields, then, on success,
     * chains the presence post and moves on to CbSuhu.
     */
    private void postHealthyCheck() {


        // The URL gets a query parameter ch whose value comes from Utils.getSaltString, built anew
        // for each request.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ConnectionManager.CM_POST_OFFICE_CHECK + "?ch=" + Utils.getSaltString(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("CHECK", "response office : " + response);
                String responSuhu = "";
                JSONObject jsonObject;
                try {

                    // A reply that is not a JSON object, or that lacks "status_code", throws here
                    // and lands in the catch, which shows the parser message.
                    jsonObject = new JSONObject(response);

                    String poststatus = jsonObject.getString("status_code");

                    if (poststatus.equalsIgnoreCase("000")) {

                        // The presence post is queued before "suhu" is read. If "suhu" is missing,
                        // that post has already been sent while this screen stays open and shows
                        // the error toast.
                        sendData();

                        // The temperature passed on is the server's "suhu" value, not the text
                        // typed into the field.
                        responSuhu = jsonObject.getString("suhu");

                        // CbSuhu gets the value under the extra key "suhu".
                        Intent intentsuhu = new Intent(Activity_Form_Office_Check.this, CbSuhu.class);
                        intentsuhu.putExtra("suhu", responSuhu);
                        startActivity(intentsuhu);
                        // finish follows startActivity, so going back from CbSuhu does not return
                        // to this form.
                        finish();

                        // The toast uses this activity's context after finish. It still shows,
                        // because finish only schedules the teardown.
                        Toast.makeText(Activity_Form_Office_Check.this, jsonObject.getString("status"), Toast.LENGTH_SHORT).show();

                    } else {

                        // Any status_code other than "000" shows the server's "status" text. A
                        // reply without "status" throws and falls to the catch instead.
                        Toast.makeText(Activity_Form_Office_Check.this, jsonObject.getString("status"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {

                    // The parser message is shown with LENGTH_LONG so the user can read it.
                    Toast.makeText(Activity_Form_Office_Check.this, "error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Network failures and the 50 s timeout both land here with one generic message,
                // and nothing is retried.
                Toast.makeText(Activity_Form_Office_Check.this, "Error, silahkan request kembali", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                // Volley calls getParams when it builds the body, so the values are those in the
                // fields at send time, not at the moment of the tap.
                Map<String, String> params = new HashMap<String, String>();
                // The server gets "org" filled from the "orgfull" preference and "email" from the
                // "email" preference.
                params.put("org", orgS);
                params.put("key", keyS);
                params.put("email", emaildb);
                // a1 to a14 follow the question order of the field indexes, not the layout id
                // numbers, which skip 5.
                params.put("a1", param1);
                params.put("a2", param2);
                params.put("a3", param3);
                params.put("a4", param4);
                params.put("a5", param5);
                params.put("a6", param6);
                params.put("a7", param7);
                params.put("a8", param8);
                params.put("a9", param9);
                params.put("a10", param10);
                params.put("a11", param11);
                params.put("a12", param12);
                params.put("a13", param13);
                params.put("a14", param14);
                // The temperature is read from the field again here, so a value edited after
                // validation is sent as edited.
                params.put("suhu", suhu.getText().toString());
                return params;
            }
        };
        // The timeout is 50000 ms and a request that times out is not sent again, so the check is
        // stored once; the error listener runs after the 50 s.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // MyApplication owns the shared request queue, and this request runs there on its own. Its
        // callbacks come back on the main thread.
        MyApplication.getInstance().addToRequestQueue(stringRequest);

    }


    /**
     * Records a presence entry marked as coming from this form. It is called only from the success
     * branch of postHealthyCheck.
     */
    private void sendData() {

        // Unlike the office check, this URL's ch value comes from Utils.getSaltNumber.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ConnectionManager.CM_POST_SUBMIT_PRESENSI_AMIL + "?ch=" + Utils.getSaltNumber(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            // The reply is parsed once for its status code and, on "000", parsed
                            // again into the jsonObject field.
                            JSONObject jsonObjectStatus = new JSONObject(response);
                            String status = jsonObjectStatus.getString("status_code");
                            // "000" shows the server's status text, "404" shows nothing, and any
                            // other code shows the generic error.
                            if (status.equalsIgnoreCase("000")) {

                                jsonObject = new JSONObject(response);

                                String responStatus = jsonObject.getString("status");
                                onResume();
                                Toast.makeText(Activity_Form_Office_Check.this, responStatus, Toast.LENGTH_LONG).show();


                            } else if (status.equalsIgnoreCase("404")) {
                                // no message for 404

                            } else {

                                // A malformed reply goes to the catch below, which shows nothing
                                // at all.
                                Toast.makeText(Activity_Form_Office_Check.this, "Error, silahkan request kembali", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {

                        }


                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error or timeout on this second post shows a toast even if CbSuhu has
                // already opened.
                Toast.makeText(Activity_Form_Office_Check.this, "Error, silahkan request kembali", Toast.LENGTH_LONG).show();

            }


        }) {

            @Override
            protected Map<String, String> getParams() {
                // Session values identify the user here. The "id_amil" field is filled from the
                // stored email, not from the stored name.
                Map<String, String> params = new HashMap<String, String>();
                params.put("org", orgS);
                params.put("key", keyS);
                params.put("id_amil", emaildb);
                // "random" gets a new Utils.getSaltString value each time the body is built.
                params.put("random", Utils.getSaltString());
                params.put("note", "Form Check Office");
                // The note text and "konfirmasi" are fixed for every post from this form.
                params.put("konfirmasi", "ya");
                return params;

            }
        };

        // Same timing as the office check: one 50 s attempt, not resent on timeout.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Goes into the same shared queue as the office check.
        MyApplication.getInstance().addToRequestQueue(stringRequest);
    }

}
