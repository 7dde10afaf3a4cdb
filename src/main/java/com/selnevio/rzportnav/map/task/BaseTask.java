/*
 * Base AsyncTask for one SOAP 1.1 call with ksoap2. The constructor builds a request object for
 * methodName in Urls.NAMESPACE and the SOAP action from CommonTools. Callers fill it through
 * addProperty before execute. doInBackground then posts it to Urls.SERVER and returns the response
 * body as a SoapObject, or null when the call fails or the body is of another type.
 */
package com.selnevio.rzportnav.map.task;

import android.os.AsyncTask;
import android.util.Log;

import com.selnevio.rzportnav.url.network.Urls;
import com.selnevio.rzportnav.utils.CommonTools;

import java.io.IOException;

import org.apache.http.client.HttpResponseException;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class BaseTask extends AsyncTask<Void,Void,SoapObject> {
    private String TAG="BaseTask----->";
    private String interfaceName;
    private String methodName;
    private String soapAction;
    /**
     * Created in the constructor, filled by addProperty, and serialized in doInBackground, so
     * every property must be added before execute.
     */
    private SoapObject request = null;
    public BaseTask(String methodName,String interfaceName) {
        this.methodName=methodName;
        this.interfaceName=interfaceName;
        request = new SoapObject(Urls.NAMESPACE, methodName);
        soapAction= CommonTools.getSOAP_ACTION(interfaceName,methodName);
    }
    @Override
    protected SoapObject doInBackground(Void... params) {
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.bodyOut=request;
        // Tells ksoap2 to encode the body in the form .NET web services expect.
        envelope.dotNet=true;
        envelope.setOutputSoapObject(request);
        String wsdl_url= Urls.SERVER;
        SoapObject responseObject=null;
        HttpTransportSE ht=new HttpTransportSE(wsdl_url);
        // Keeps request and response dumps on the transport for inspection.
        ht.debug=true;
        try {
            ht.call(soapAction, envelope);
            Object response = envelope.bodyIn;
            // Any body that is not a SoapObject (or no body) is only logged and null is returned.
            if (response != null && response instanceof SoapObject) {
                responseObject = (SoapObject) response;
                Log.i(TAG, responseObject.toString());
            } else {
                if (response == null) {
                    Log.i(TAG, "null");
                } else {
                    Log.i(TAG, response.toString());
                }
            }
        } catch (HttpResponseException e) {
            // All three transport and parse failures end here and leave the result null, so
            // failure reaches the result only as null.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        return responseObject;
    }
    /**
     * Appends a named parameter to the outgoing request in call order.
     */
    protected void addProperty(String name,Object value){
        request.addProperty(name, value);
    }
}
