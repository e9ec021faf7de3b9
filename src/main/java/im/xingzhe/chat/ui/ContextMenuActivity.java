package im.xingzhe.chat.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.easemob.chat.EMMessage;

import im.xingzhe.R;
import im.xingzhe.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The long-press menu of a chat message ("message"): copy (text only), delete, forward (text and
 * image). The choice goes back to ChatFragment as the result code: 1 copy, 2 delete, 3 forward.
 */
public class ContextMenuActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EMMessage message = getIntent().getParcelableExtra("message");
        EMMessage.Type type = message != null ? message.getType() : null;

        final List<Integer> codes = new ArrayList<>();
        List<String> items = new ArrayList<>();
        if (type == EMMessage.Type.TXT) {
            codes.add(1);
            items.add(getString(android.R.string.copy));
        }
        codes.add(2);
        items.add(getString(R.string.delete));
        if (type == EMMessage.Type.TXT || type == EMMessage.Type.IMAGE) {
            codes.add(3);
            items.add(getString(R.string.chat_forward_message));
        }

        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setResult(codes.get(position));
                finish();
            }
        });
        setContentView(listView);
    }
}
