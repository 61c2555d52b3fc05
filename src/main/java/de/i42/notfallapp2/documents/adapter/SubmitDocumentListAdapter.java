/*
 * Binds each document's name and category name to a row of the submit list, reading from a list it
 * shares with the caller; clear and addAll change that list in place.
 */
package de.i42.notfallapp2.documents.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.i42.notfallapp2.R;
import de.i42.notfallapp2.core.view.AppTextView;
import de.i42.notfallapp2.documents.model.DocumentWithCategoryAndPhotos;

import java.util.List;

/**
 * The documents to submit: name and category of each.
 */
public class SubmitDocumentListAdapter extends RecyclerView.Adapter<SubmitDocumentListAdapter.ViewHolder> {

    private final Context context;
    private final List<DocumentWithCategoryAndPhotos> documents;

    /**
     * The list is kept by reference, so changes the caller makes to it show up at the next bind.
     */
    public SubmitDocumentListAdapter(Context context, List<DocumentWithCategoryAndPhotos> documents) {
        this.context = context;
        this.documents = documents;
    }

    /**
     * Neither clear nor addAll notifies the RecyclerView; rows change on screen only after the
     * adapter is notified.
     */
    public void clear() {
        documents.clear();
    }

    public void addAll(List<DocumentWithCategoryAndPhotos> list) {
        documents.addAll(list);
    }

    public DocumentWithCategoryAndPhotos getItem(int position) {
        return documents.get(position);
    }

    @Override
    public int getItemCount() {
        return documents.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.view_submit_document_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DocumentWithCategoryAndPhotos document = documents.get(position);
        holder.name.setText(document.getName());
        // A document without a category shows empty category text; the category name is looked up
        // with the context.
        holder.category.setText(document.getCategory() == null ? "" : document.getCategory().getName(context));
    }

    /**
     * Holds the two text views, found once per row, so binding does not search the layout again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final AppTextView name;
        final AppTextView category;

        ViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.document_name);
            category = view.findViewById(R.id.document_category);
        }
    }
}
