/*
 * Receives HTTP callbacks for a request made for one intercom model. Only header arrival changes
 * any state. A 404 marks the model as lacking support. A 200 clears the pending flag shared with
 * whoever created the handler. On any status other than 404, the last ring time is then recorded
 * from the response. The other callbacks build a text from the library prefix and the response or
 * error.
 */
package de.solnotia.intercomlib.library.network;

import de.solnotia.aval.http.HttpListener;
import de.solnotia.aval.http.Request;
import de.solnotia.aval.http.Response;
import de.solnotia.intercomlib.library.utils.LibraryBase;
import de.solnotia.intercomlib.models.Intercom;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

final class ResponseHandler implements HttpListener
{

    final ServerProxy client;
    final Intercom model;
    /**
     * Shared with the creator of this handler; it is set to false once a 200 status arrives, so
     * any code holding the same instance can see the request was answered.
     */
    final AtomicBoolean pending;

    ResponseHandler(final ServerProxy client, final Intercom model, final AtomicBoolean pending)
    {
        super();
        this.client = client;
        this.model = model;
        this.pending = pending;
    }

    @Override
    public final void onNextRequest(final Request req, final Response res)
    {
        String tag = ServerProxy.LOG_TAG;
        StringBuilder message = new StringBuilder();
        message.append(LibraryBase.getPrefix()).append(res.toString());
        return;
    }

    @Override
    public final void onError(final IOException e)
    {
        String tag = ServerProxy.LOG_TAG;
        StringBuilder message = new StringBuilder();
        message.append(LibraryBase.getPrefix()).append(e.toString());
        return;
    }

    @Override
    public final void onResponse(final Response res)
    {
        String tag = ServerProxy.LOG_TAG;
        StringBuilder message = new StringBuilder();
        message.append(LibraryBase.getPrefix()).append(res.toString());
        return;
    }

    @Override
    public final void onHeadersReceived(final Response res)
    {
        String tag = ServerProxy.LOG_TAG;
        StringBuilder message = new StringBuilder();
        message.append(LibraryBase.getPrefix()).append(res.toString());
        final int status = res.getStatusCode();
        // A 404 returns early: the model is marked as lacking support, and updateLastRingTime is
        // skipped for that response.
        if (status == 404)
        {
            model.setAcapSupportFlag(false);
            return;
        }
        else if (status == 200)
        {
            // Only a 200 clears the flag. A status such as 302 or 500 leaves it set.
            pending.set(false);
        }
        // Reached for every status except 404. For example, a 500 leaves pending untouched but
        // still updates the ring time.
        ServerProxy.updateLastRingTime(model, res);
        return;
    }
}
