/*
 * A contract whose PDF holds five text form fields is sent by one verified account to another. The
 * receiver opens it from the home list in its editing status and fills the fields in
 * ModifyContractActivity. The first pass types a bad email and a bad date and saves, and
 * MainApi.contractModel then shows those two stored empty while the rest keep their values. The
 * second pass reopens the same intent, sees the stored values again, corrects both fields and
 * submits. The token and contract id read after login are reused for every direct API call.
 */
package com.zentazo.elec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zentazo.StandIns;
import com.zentazo.common.cache.SharePreferenceUtil;
import com.zentazo.common.entity.ContractModelEntity;
import com.zentazo.common.entity.FirstContractEntity;
import com.zentazo.elec.R;
import com.zentazo.elec.adapter.ContractModifyListAdapter;
import com.zentazo.elec.api.MainApi;

import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDTextField;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

/**
 * Filling in a contract's template fields (the form fields of its PDF): values that break a field's
 * format rule are kept empty and the form is saved as a draft; once complete it is submitted.
 */
@RunWith(RobolectricTestRunner.class)
public class ModifyContractActivityTest {
    /**
     * These are the field names in the order the PDF defines them. The list rows and the saved
     * results are both checked by index in this order.
     */
    private static final String[] FIELDS = {"乙方邮箱", "联系电话", "身份证号", "签订日期", "租金"};

    @BeforeClass
    public static void servers() throws Exception {
        StandIns.start();
    }

    private static File formPdf() throws Exception {
        File file = File.createTempFile("form", ".pdf");
        try (PDDocument doc = new PDDocument()) {
            PDPage page = new PDPage();
            doc.addPage(page);
            PDAcroForm form = new PDAcroForm(doc);
            doc.getDocumentCatalog().setAcroForm(form);
            PDResources fonts = new PDResources();
            // The default appearance set below names /Helv, so a font must be registered under
            // that name in the form's resources.
            fonts.put(COSName.getPDFName("Helv"), PDType1Font.HELVETICA);
            form.setDefaultResources(fonts);
            // The appearance is Helvetica at 10 points, and 0 g sets the fill to black.
            form.setDefaultAppearance("/Helv 10 Tf 0 g");
            for (int i = 0; i < FIELDS.length; i++) {
                PDTextField field = new PDTextField(form);
                field.setPartialName(FIELDS[i]);
                PDAnnotationWidget widget = field.getWidgets().get(0);
                // Each widget is 200 by 20 points and sits 40 points below the one before: field 0
                // at y 650, field 4 at 650 - 160 = 490. They do not overlap on the page.
                widget.setRectangle(new PDRectangle(50, 650 - 40 * i, 200, 20));
                widget.setPage(page);
                // The widget has to be among the page's annotations and the field among the form's
                // fields, or the field is not placed on the page or listed in the form.
                page.getAnnotations().add(widget);
                form.getFields().add(field);
            }
            doc.save(file);
        }
        return file;
    }

    private static RecyclerView fields(ModifyContractActivity screen) throws InterruptedException {
        RecyclerView list = screen.findViewById(R.id.contract_modify_rv);
        // The wait holds until all five rows are laid out, because the rows are reached with
        // getChildAt by position.
        StandIns.waitFor(() -> list.getChildCount() == FIELDS.length);
        return list;
    }

    private static void type(RecyclerView list, int row, String value) {
        ((EditText) list.getChildAt(row).findViewById(R.id.modify_item_et)).setText(value);
    }

    @Test
    public void badFormatsSaveADraftThenTheCompleteFormIsSubmitted() throws Exception {
        StandIns.verifiedAccount("13800000501", "张三", "pass1234");
        StandIns.verifiedAccount("13800000502", "李四", "pass5678");
        // The PDF passed last is the one whose form fields become the rows of the template.
        StandIns.sendContract("13800000501", "pass1234", "租赁合同", "13800000502", "李四", null, formPdf());
        MainActivity main = StandIns.logIn("13800000502", "pass5678");
        RecyclerView home = main.findViewById(R.id.first_fragment_rv);
        StandIns.waitFor(() -> home.getChildCount() == 1);
        // Before anything is filled in, the receiver's only contract shows the editing status.
        assertEquals(main.getString(R.string.editing), ((TextView) home.getChildAt(0).findViewById(R.id.contract_item_status)).getText().toString());
        home.getChildAt(0).findViewById(R.id.contract_item_opera).performClick();
        Intent intent = StandIns.started(main, ModifyContractActivity.class);
        String id = intent.getStringExtra("contractId"), token = SharePreferenceUtil.getInstance(main).getValues("token");

        ModifyContractActivity draft = Robolectric.buildActivity(ModifyContractActivity.class, intent).setup().get();
        RecyclerView list = fields(draft);
        // lisi@example has no dot in its domain and month 13 does not exist, so rows 0 and 3 break
        // their format rules. The other three values are well formed.
        String[] values = {"lisi@example", "13912345678", StandIns.ID_CARD, "2024-13-01", "3000"};
        for (int i = 0; i < values.length; i++) {
            type(list, i, values[i]);
        }
        assertFalse(draft.adapter.allComplete());
        draft.saveButton.performClick();
        StandIns.waitFor(draft::isFinishing);
        // A form with broken fields is not submitted; the screen closes with RESULT_DRAFT_CODE.
        assertEquals(ModifyContractActivity.RESULT_DRAFT_CODE, shadowOf(draft).getResultCode());
        List<ContractModelEntity.ResultDTO> saved = ((ContractModelEntity) StandIns.call(MainApi.contractModel(token, id))).getData().getResult();
        // Only the two badly formatted fields, index 0 and index 3, are stored empty. The ID card
        // at index 2 is checked when the draft is reopened below.
        assertEquals("", saved.get(0).getTemplateBusinessWidgetValue());
        assertEquals("13912345678", saved.get(1).getTemplateBusinessWidgetValue());
        assertEquals("", saved.get(3).getTemplateBusinessWidgetValue());

        // The same intent carries the same contractId, so the saved draft is loaded again.
        ModifyContractActivity again = Robolectric.buildActivity(ModifyContractActivity.class, intent).setup().get();
        list = fields(again);
        assertEquals(StandIns.ID_CARD, ((TextView) list.getChildAt(2).findViewById(R.id.modify_item_et)).getText().toString());
        // a row's holder bound again to the next row, as the list does when it scrolls, leaves the first row's value
        ContractModifyListAdapter.MyViewHolder holder = again.adapter.onCreateViewHolder(list, 0);
        // widgetValues is keyed by field name. Binding the same holder to row 2 must leave the
        // entry for FIELDS[1] as it was.
        again.adapter.bindViewHolder(holder, 1);
        again.adapter.bindViewHolder(holder, 2);
        assertEquals("13912345678", again.adapter.widgetValues.get(FIELDS[1]));
        type(list, 0, "lisi@example.com");
        // Both corrected values now keep their format rules.
        type(list, 3, "2024-03-01");
        // a field cleared again leaves the form incomplete
        type(list, 4, "");
        assertFalse(again.adapter.allComplete());
        type(list, 4, "3000");
        again.saveButton.performClick();
        StandIns.waitFor(again::isFinishing);
        // RESULT_CODE instead of the draft code shows the complete form was submitted.
        assertEquals(ModifyContractActivity.RESULT_CODE, shadowOf(again).getResultCode());
        saved = ((ContractModelEntity) StandIns.call(MainApi.contractModel(token, id))).getData().getResult();
        assertEquals("lisi@example.com", saved.get(0).getTemplateBusinessWidgetValue());
        assertEquals("2024-03-01", saved.get(3).getTemplateBusinessWidgetValue());
        // Once submitted, the receiver's only contract reports status "0" in the contract query.
        assertEquals("0", ((FirstContractEntity) StandIns.call(MainApi.contractQuery(token))).getData().get(0).getStatus());
    }
}
