/*
 * Builds the section grid after the base class has set the layout. Each name from
 * getDashboardActivityNames becomes a cell in a two-column grid. The cell shows that activity's
 * manifest label, and a tap starts the activity through ActivityLauncher, which also counts down
 * the interstitial events.
 */
package com.mivorio.dev623844.app687091;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A grid of the app's sections, each labelled with its activity's label and opened on a tap.
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity {

    protected String[] getDashboardActivityNames() {
        return getActivityClasses();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base onCreate sets the layout, so R.id.recycler can be found only after this call.
        super.onCreate(savedInstanceState);
        // Captured once and read by the adapter, so the item count stays fixed for the life of the
        // screen.
        final String[] names = getDashboardActivityNames();
        RecyclerView recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new ColumnGridLayoutManager(this, 2));
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public int getItemCount() {
                return names.length;
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // A platform one-line item whose TextView is android.R.id.text1.
                View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
                return new RecyclerView.ViewHolder(view) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // Names are relative to the package: a name X becomes <package name>.X.
                final ComponentName component = new ComponentName(MivorioRecyclerActivity.this, getPackageName() + "." + names[position]);
                // Fallback label: if the manifest has no such activity, the raw name is shown, and
                // a tap still tries to start it.
                CharSequence label = names[position];
                try {
                    PackageManager packageManager = getPackageManager();
                    label = packageManager.getActivityInfo(component, 0).loadLabel(packageManager);
                } catch (PackageManager.NameNotFoundException e) {
                }
                ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(label);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // ActivityLauncher may hold the start until its helper allows it. With the
                        // helper shown here, it runs at once.
                        ActivityLauncher.start(MivorioRecyclerActivity.this, new Intent().setComponent(component));
                    }
                });
            }
        });
    }
}
