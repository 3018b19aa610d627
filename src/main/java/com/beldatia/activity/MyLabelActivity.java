/*
 * Lets the user pick any of seven task tags and saves the choice. On resume, showSelectedTags
 * reads the comma-separated tag ids from the launching intent's "taskTag" extra and marks the
 * matching icons. Each tap on a tag row flips its isSelect entry and icon, then select() rebuilds
 * the id string, sends it via the SOAP call UpdateUserTaskTagByUserid, writes it back into the
 * intent and shows it in a toast. The intent field is first assigned in showSelectedTags, so
 * select() relies on onResume having run before any click.
 */
package com.beldatia.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.beldatia.R;
import com.beldatia.common.MyApplication;
import com.beldatia.common.MyHandler;
import com.beldatia.common.SoapMgr;
import com.beldatia.common.T;
import com.beldatia.vo.GetUserBasicRespones;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

public class MyLabelActivity extends Activity implements OnClickListener
{

    /**
     * Index i stands for tag id i+1 and for the i-th entry of both drawable arrays, in the row
     * order jz, gy, lx, yd, jy, xy, yl.
     */
    private boolean[] isSelect = new boolean[7];
    private Context context = MyLabelActivity.this;
    private Map<String, String> map = new HashMap<String, String>();
    /**
     * Unselected and selected icons share one index order, so the same index swaps a tag's icon
     * both ways.
     */
    private int[] unSelectedImage = new int[] { R.drawable.ico_jzx_n, R.drawable.ico_gy_n, R.drawable.ico_lxx_n,
            R.drawable.ico_ydx_n, R.drawable.ico_jyx_n, R.drawable.ico_xxx_n, R.drawable.ico_ylx_n };
    private int[] selectedImage = new int[] { R.drawable.ico_jzx_s, R.drawable.ico_gy_s, R.drawable.ico_lxx_s,
            R.drawable.ico_ydx_s, R.drawable.ico_jyx_s, R.drawable.ico_xxx_s, R.drawable.ico_ylx_s };
    private ArrayList<String> selectList = new ArrayList<String>();
    /**
     * Kept as fields so each anonymous handler's success() can read the response from the manager
     * that made the call.
     */
    private SoapMgr soapMgr1, soapMgr2;
    private MyHandler handler1, handler2;
    private List<GetUserBasicRespones> list;
    private Intent intent;
    private String taskTag;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_label);
        // Only listeners are bound here; the icons for saved tags are drawn in onResume, which
        // runs after onCreate.
        initView();
    }

    private void showSelectedTags()
    {
        // Saved into the field because select() later writes the new tag string back into this
        // same intent.
        intent = getIntent();
        selectList.clear();
        taskTag = intent.getStringExtra("taskTag");
        // An empty extra means no tag is saved, so nothing is parsed and no icon is marked.
        if (!taskTag.equals(""))
        {
            // For example "2,5" yields the ids 2 and 5, which the switch below maps to indices 1
            // and 4.
            String[] array = taskTag.split(",", -1);
            for (int i = 0; i < array.length; i++)
            {
                selectList.add(array[i]);
                Log.e("array ", array[i]);
            }
        }

        // This loop only turns tags on; an isSelect entry that is already true stays true, and ids
        // outside 1 to 7 fall to default and are ignored.
        for (int i = 0; i < selectList.size(); i++)
        {
            switch (Integer.parseInt(selectList.get(i)))
            {
            case 1:
                findViewById(R.id.jz_iv).setBackgroundResource(selectedImage[0]);
                isSelect[0] = true;
                break;

            case 2:
                findViewById(R.id.gy_iv).setBackgroundResource(selectedImage[1]);
                isSelect[1] = true;
                break;

            case 3:
                findViewById(R.id.lx_iv).setBackgroundResource(selectedImage[2]);
                isSelect[2] = true;
                break;

            case 4:
                findViewById(R.id.yd_iv).setBackgroundResource(selectedImage[3]);
                isSelect[3] = true;
                break;

            case 5:
                findViewById(R.id.jy_iv).setBackgroundResource(selectedImage[4]);
                isSelect[4] = true;
                break;

            case 6:
                findViewById(R.id.xy_iv).setBackgroundResource(selectedImage[5]);
                isSelect[5] = true;
                break;

            case 7:
                findViewById(R.id.yl_iv).setBackgroundResource(selectedImage[6]);
                isSelect[6] = true;
                break;

            default:
                break;
            }
        }
    }

    private void initView()
    {
        // Every tag row and the back button share this activity as listener, and onClick tells
        // them apart by view id.
        findViewById(R.id.common_back_btn).setOnClickListener(MyLabelActivity.this);
        findViewById(R.id.jz_rl).setOnClickListener(MyLabelActivity.this);
        findViewById(R.id.gy_rl).setOnClickListener(MyLabelActivity.this);
        findViewById(R.id.lx_rl).setOnClickListener(MyLabelActivity.this);
        findViewById(R.id.yd_rl).setOnClickListener(MyLabelActivity.this);
        findViewById(R.id.jy_rl).setOnClickListener(MyLabelActivity.this);
        findViewById(R.id.xy_rl).setOnClickListener(MyLabelActivity.this);
        findViewById(R.id.yl_rl).setOnClickListener(MyLabelActivity.this);
    }

    @Override
    public void onClick(View v)
    {
        // Each tag case flips its flag and icon and then calls select() in both branches, so the
        // full current selection is sent after every tap, not just the changed tag.
        switch (v.getId())
        {
        case R.id.common_back_btn:
            finish();
            break;

        case R.id.jz_rl:
            // Tapping the first row when unselected gives isSelect[0] true and its selected icon;
            // a second tap reverts both.
            if (!isSelect[0])
            {
                findViewById(R.id.jz_iv).setBackgroundResource(selectedImage[0]);
                isSelect[0] = true;
                select();
            }
            else
            {
                findViewById(R.id.jz_iv).setBackgroundResource(unSelectedImage[0]);
                isSelect[0] = false;
                select();
            }
            break;

        case R.id.gy_rl:
            if (!isSelect[1])
            {
                findViewById(R.id.gy_iv).setBackgroundResource(selectedImage[1]);
                isSelect[1] = true;
                select();
            }
            else
            {
                findViewById(R.id.gy_iv).setBackgroundResource(unSelectedImage[1]);
                isSelect[1] = false;
                select();
            }
            break;

        case R.id.lx_rl:
            if (!isSelect[2])
            {
                findViewById(R.id.lx_iv).setBackgroundResource(selectedImage[2]);
                isSelect[2] = true;
                select();
            }
            else
            {
                findViewById(R.id.lx_iv).setBackgroundResource(unSelectedImage[2]);
                isSelect[2] = false;
                select();
            }
            break;

        case R.id.yd_rl:
            if (!isSelect[3])
            {
                findViewById(R.id.yd_iv).setBackgroundResource(selectedImage[3]);
                isSelect[3] = true;
                select();
            }
            else
            {
                findViewById(R.id.yd_iv).setBackgroundResource(unSelectedImage[3]);
                isSelect[3] = false;
                select();
            }
            break;

        case R.id.jy_rl:

            if (!isSelect[4])
            {
                findViewById(R.id.jy_iv).setBackgroundResource(selectedImage[4]);
                isSelect[4] = true;
                select();
            }
            else
            {
                findViewById(R.id.jy_iv).setBackgroundResource(unSelectedImage[4]);
                isSelect[4] = false;
                select();
            }
            break;

        case R.id.xy_rl:
            if (!isSelect[5])
            {
                findViewById(R.id.xy_iv).setBackgroundResource(selectedImage[5]);
                isSelect[5] = true;
                select();
            }
            else
            {
                findViewById(R.id.xy_iv).setBackgroundResource(unSelectedImage[5]);
                isSelect[5] = false;
                select();
            }
            break;

        case R.id.yl_rl:
            if (!isSelect[6])
            {
                findViewById(R.id.yl_iv).setBackgroundResource(selectedImage[6]);
                isSelect[6] = true;
                select();
            }
            else
            {
                findViewById(R.id.yl_iv).setBackgroundResource(unSelectedImage[6]);
                isSelect[6] = false;
                select();
            }
            break;

        default:
            break;
        }
    }

    private void unselect()
    {
        // Builds the selected id string the same way select() does, but only shows it in a toast,
        // with no server call and no write to the intent.
        String temp = "";
        for (int i = 0; i < isSelect.length; i++)
        {
            if (isSelect[i])
            {
                if (temp.length() == 0)
                {
                    temp = temp + (i + 1);
                }
                else
                    if (temp.length() == 6)
                    {
                        temp = temp + (i + 1);
                    }
                    else
                    {
                        temp = temp + "," + (i + 1);
                    }

            }
        }
        T.show(MyLabelActivity.this, temp, 1000);
    }

    // Builds the comma-separated list of selected tag ids (1-based) and saves it
    private void select()
    {
        // With indices 0, 2 and 4 selected the string grows "1", then "1,3", then "1,3,5"; with
        // none selected it stays empty.
        String temp = "";
        for (int i = 0; i < isSelect.length; i++)
        {
            if (isSelect[i])
            {
                if (temp.length() == 0)
                {
                    temp = temp + (i + 1);
                }
                else
                    if (temp.length() == 6)
                    {
                        temp = temp + (i + 1);
                    }
                    else
                    {
                        temp = temp + "," + (i + 1);
                    }

            }
        }
        // The server update and the intent write are both made from this same string.
        updateUserTaskTag(MyApplication.getInstance().getLoginUserInfo().getUserid(), temp);
        intent.putExtra("taskTag", temp); // what showSelectedTags() shows again on resume
        T.show(MyLabelActivity.this, temp, 1000);
    }

    /**
     * taskTagIDList is final so the anonymous handler can capture it and cache exactly the value
     * that was sent.
     */
    private void updateUserTaskTag(String userid, final String taskTagIDList)
    {

        SoapObject soapParam = new SoapObject(MyApplication.getInstance().NAMESPACE, "UpdateUserTaskTagByUserid");
        soapParam.addProperty("userid", userid);
        soapParam.addProperty("taskTagIDList", taskTagIDList);
        handler2 = new MyHandler()
        {

            @Override
            public void success(Message msg)
            {
                // The first property of the SOAP response is read as text and only logged; it does
                // not decide whether the cache is updated.
                String str = soapMgr2.getServiceBackSoapObject().getProperty(0).toString();
                Log.e("str", str);
                // The cached login user's tag list changes only on success, so it keeps its old
                // value if the call fails.
                MyApplication.getInstance().getLoginUserInfo().setTaskTag(taskTagIDList);
            }

            @Override
            public void failed(Message msg)
            {

            }

        };

        // No method is called on soapMgr2 after this, so constructing it is what starts the call
        // that ends in handler2.
        soapMgr2 =
                new SoapMgr(context, null, null, "UpdateUserTaskTagByUserid", soapParam, handler2, false, true);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        showSelectedTags();
    }

    private void getUserInfo(String userid)
    {

        // Asks the server for the user's basic record so the saved tag string can be read into
        // taskTag.
        SoapObject soapParam = new SoapObject(MyApplication.getInstance().NAMESPACE, "GetUserBasic");
        soapParam.addProperty("userid", userid);
        handler1 = new MyHandler()
        {

            @Override
            public void success(Message msg)
            {
                String jsonStr = soapMgr1.getServiceBackSoapObject().getProperty(0).toString();
                Log.e("jsonStr", jsonStr.toString());
                Gson gson = new Gson();
                // A TypeToken is used because generic type erasure would otherwise stop Gson from
                // knowing the list element type.
                Type listType = new TypeToken<ArrayList<GetUserBasicRespones>>()
                {
                }.getType();
                // The response is a JSON array of records, and only its first element is used
                // below.
                list = gson.fromJson(jsonStr, listType);
                Log.e("list", list.get(0).toString());
                // Fills the taskTag field from the server record; it does not redraw icons or
                // change isSelect.
                taskTag = list.get(0).getTaskTag();
            }

            @Override
            public void failed(Message msg)
            {

            }

        };

        // The request starts from this constructor with handler1 as callback, and success() reads
        // its response through soapMgr1.
        soapMgr1 = new SoapMgr(context, null, null, "GetUserBasic", soapParam, handler1, true, true);
    }

}
