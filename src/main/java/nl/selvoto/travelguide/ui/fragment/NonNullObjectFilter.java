package nl.selvoto.travelguide.ui.fragment;

import d.a.a.a.c_2;

import me.nortavel.ormsync.model.OrmObject;

class NonNullObjectFilter implements c_2<OrmObject>
{
    final DepartureTimesFragment fragment;

    NonNullObjectFilter(DepartureTimesFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public boolean a(OrmObject input)
    {
        // Keeps only non-null entries. A null item fails this test.
        return input != null;
    }
}
