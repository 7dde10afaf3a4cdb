// Stand-in for ksoap2-android: writes SoapObject bodies as XML and reads the reply body back.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.Map;

public class SoapSerializationEnvelope extends SoapEnvelope {
    /**
     * Never read in this stub, so the request is written the same either way, unlike ksoap2, where
     * this flag changes how the envelope is serialized.
     */
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    /** The SOAP 1.1 request with bodyOut as the body's only element. */
    public String write() {
        SoapObject body = (SoapObject) bodyOut;
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\"><soap:Body>")
                .append('<').append(body.getName()).append(" xmlns=\"").append(body.getNamespace()).append("\">");
        for (Map.Entry<String, Object> property : body.properties().entrySet()) {
            xml.append('<').append(property.getKey()).append('>')
                    .append(escape(String.valueOf(property.getValue())))
                    .append("</").append(property.getKey()).append('>');
        }
        return xml.append("</").append(body.getName()).append("></soap:Body></soap:Envelope>").toString();
    }

    /** Reads the first element inside the Body into bodyIn, its child elements becoming properties. */
    public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        boolean inBody = false;
        SoapObject result = null;
        String property = null;
        for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                if (!inBody) {
                    inBody = "Body".equals(parser.getName());
                } else if (result == null) {
                    // A SOAP Fault element is taken here like any reply, as a plain SoapObject,
                    // whereas ksoap2 puts a SoapFault in bodyIn.
                    result = new SoapObject(parser.getNamespace(), parser.getName());
                } else {
                    property = parser.getName();
                }
            } else if (event == XmlPullParser.TEXT && property != null && result != null) {
                result.addProperty(property, parser.getText());
            } else if (event == XmlPullParser.END_TAG) {
                property = null;
            }
        }
        bodyIn = result;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
