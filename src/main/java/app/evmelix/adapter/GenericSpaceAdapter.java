package app.evmelix.adapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Declares an abstract RecyclerView adapter base with no members and a type parameter V.
 */
public abstract class GenericSpaceAdapter<V> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {}
