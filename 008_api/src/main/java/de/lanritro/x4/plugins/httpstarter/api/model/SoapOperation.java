/*
 * Extends Operation with Input and Output elements of type InputOutput, alongside the inherited
 * handlers. Each stays null when its element is absent.
 */
package de.lanritro.x4.plugins.httpstarter.api.model;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.FIELD)
public class SoapOperation extends Operation {

    @XmlElement(name = "Input")
    private InputOutput input;
    @XmlElement(name = "Output")
    private InputOutput output;

    public InputOutput getInput() {
        return input;
    }

    public void setInput(InputOutput input) {
        this.input = input;
    }

    public InputOutput getOutput() {
        return output;
    }

    public void setOutput(InputOutput output) {
        this.output = output;
    }
}
