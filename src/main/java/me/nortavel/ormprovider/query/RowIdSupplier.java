/*
 * Fetches the model with the stored row id through the Dao's findById on every get call.
 */
package me.nortavel.ormprovider.query;

class RowIdSupplier implements Supplier {
    final ModelLoader loader;
    final Dao helper;
    final long rowId;

    RowIdSupplier(ModelLoader loader, Dao helper, long rowId) {
        this.loader = loader;
        this.helper = helper;
        this.rowId = rowId;
    }

    @Override
    public Object get() {
        return helper.findById(Long.valueOf(rowId));
    }
}
