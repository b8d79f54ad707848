/*
 * Adapter whose a returns the given Date unchanged; type goes to ui0.
 */
package unnamed;

import java.util.Date;

public final class DateIdentityAdapter extends ui0
{
    @Override
    public final Date a(Date date)
    {
        return date;
    }

    public DateIdentityAdapter(Class type) {
        super(type);
    }
}
