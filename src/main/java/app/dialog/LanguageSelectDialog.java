/*
 * Dialog for choosing a set of languages. A horizontal list shows the chosen ones and a vertical
 * list shows every language with a check mark. Both lists use the one LanguageAdapter class, told
 * apart by a view type of 0 or 1. Both read the dialog's selectedLanguages list, which the holders
 * edit in place before refreshing both adapters. OK saves a non-empty selection and reports it
 * through LanguageSelectListener; Cancel only dismisses.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseDialog;

import com.prisario.gallery.view.recyclerview.GridSpacingDecoration;
import com.lb.country.Language;

import app.ids.LayoutIds;
import app.ids.ResourceIds;

import java.util.List;

import language.LanguageProvider;

import util.DensityUtils;
import util.ListUtil;

public class LanguageSelectDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Receives the list saved on OK. It is not called when the selection is empty or null.
     */
    interface LanguageSelectListener {
        void onLanguagesSelected(List<Language> languages);
    }

    private final LanguageSelectListener listener;
    private LanguageAdapter selectedAdapter, availableAdapter;
    /**
     * selectedLanguages is shared by both adapters and edited directly by the holders;
     * allLanguages is only read here.
     */
    private List<Language> selectedLanguages, allLanguages;
    /**
     * Kept so that a newly added language can be scrolled into view in the horizontal list.
     */
    private LinearLayoutManager selectedLayoutManager;

    protected LanguageSelectDialog(Context context, LanguageSelectListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected View createContentView() {
        selectedLanguages = LanguageProvider.getSelectedLanguages();
        allLanguages = LanguageProvider.getAllLanguages();

        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(LayoutIds.dialogLanguageSelect, null);

        RecyclerView selectedRecyclerView = rootView.findViewById(ResourceIds.selectedLanguageList);
        // The spacing is 6dp converted to pixels for the screen density.
        selectedRecyclerView.addItemDecoration(new GridSpacingDecoration(0, DensityUtils.dpToPx(context, 6.0f)));
        selectedLayoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        selectedRecyclerView.setLayoutManager(selectedLayoutManager);
        // View type 0 makes this adapter count and bind selectedLanguages, with a remove button on
        // each row.
        selectedAdapter = new LanguageAdapter(inflater, 0);
        selectedRecyclerView.setAdapter(selectedAdapter);

        RecyclerView availableRecyclerView = rootView.findViewById(ResourceIds.availableLanguageList);
        availableRecyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        // View type 1 makes this adapter list allLanguages, each row showing a check state.
        availableAdapter = new LanguageAdapter(inflater, 1);
        availableRecyclerView.setAdapter(availableAdapter);

        rootView.findViewById(ResourceIds.languageCancelButton).setOnClickListener(this);
        rootView.findViewById(ResourceIds.languageOkButton).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceIds.languageOkButton) {
            // Dismissing first does not lose the selection, because the field is still read below.
            dismiss();
            // An empty selection is neither saved nor reported, so the previously saved languages
            // stay in effect.
            if (selectedLanguages != null && !selectedLanguages.isEmpty()) {
                LanguageProvider.saveSelectedLanguages(selectedLanguages);
                if (listener != null) {
                    listener.onLanguagesSelected(selectedLanguages);
                }
            }
        } else if (id == ResourceIds.languageCancelButton) {
            dismiss();
        }
    }

    private class AvailableLanguageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView nameView;
        private final ImageView checkIcon;
        private Language language;

        public AvailableLanguageHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(ResourceIds.languageName);
            checkIcon = itemView.findViewById(ResourceIds.languageCheck);
            itemView.setOnClickListener(this);
        }

        public void bind(Language language) {
            this.language = language;
            nameView.setText(language.getName());
            // The click handler decides between add and remove from this check state, so the state
            // must be bound again after every change.
            checkIcon.setSelected(selectedLanguages.contains(language));
        }

        @Override
        public void onClick(View view) {
            // Adding only when the row is unchecked keeps duplicates out of the list. Both
            // adapters are notified so the chosen list and the check marks agree.
            if (!checkIcon.isSelected()) {
                selectedLanguages.add(language);
                selectedAdapter.notifyDataSetChanged();
                availableAdapter.notifyDataSetChanged();
                // The language was appended, so scrolling to the count minus 1 reveals it; the
                // count is at least 1 at this point.
                selectedLayoutManager.scrollToPosition(selectedAdapter.getItemCount() - 1);
            } else {
                selectedLanguages.remove(language);
                selectedAdapter.notifyDataSetChanged();
                availableAdapter.notifyDataSetChanged();
            }
        }
    }

    private class SelectedLanguageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView nameView;
        private Language language;

        public SelectedLanguageHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(ResourceIds.languageName);
            ImageView removeButton = itemView.findViewById(ResourceIds.languageRemove);
            removeButton.setOnClickListener(this);
        }

        public void bind(Language language) {
            this.language = language;
            nameView.setText(language.getName());
        }

        @Override
        public void onClick(View view) {
            // Removes the first equal entry. The available list is refreshed too, so its check
            // mark clears.
            selectedLanguages.remove(language);
            selectedAdapter.notifyDataSetChanged();
            availableAdapter.notifyDataSetChanged();
        }
    }

    private class LanguageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final LayoutInflater inflater;
        private final int viewType;

        public LanguageAdapter(LayoutInflater inflater, int viewType) {
            this.inflater = inflater;
            this.viewType = viewType;
        }

        @Override
        public int getItemCount() {
            // The adapter's own viewType field chooses which list is counted.
            return ListUtil.size(viewType == 0 ? selectedLanguages : allLanguages);
        }

        @Override
        public int getItemViewType(int position) {
            // Every row in one adapter has the same type, so each adapter builds only one kind of
            // holder.
            return viewType;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast relies on type 1 always producing an AvailableLanguageHolder, which
            // onCreateViewHolder guarantees.
            if (holder.getItemViewType() == 1) {
                ((AvailableLanguageHolder) holder).bind(allLanguages.get(position));
            } else {
                ((SelectedLanguageHolder) holder).bind(selectedLanguages.get(position));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // This viewType is the parameter supplied by RecyclerView. It comes from
            // getItemViewType, so it equals the adapter's field.
            if (viewType == 0) {
                return new SelectedLanguageHolder(inflater.inflate(LayoutIds.itemSelectedLanguage, parent, false));
            }
            return new AvailableLanguageHolder(inflater.inflate(LayoutIds.itemAvailableLanguage, parent, false));
        }
    }
}
